/*
 * Counts encryption failures: onIncrease adds count to mFailEnc for type 0 only, and returns false
 * without change for any other type.
 */
package com.vivo.vcodeimpl.event.quality.bean;

import com.vivo.vcodeimpl.event.quality.IIncrementation;

import annotation.Keep;

@Keep
public class CryptFailureInfo implements IIncrementation {
	private long mFailEnc                                    = 0L;

	public long getFailEnc() {
		return mFailEnc;
	}

	@Override
	public boolean onIncrease(int type, long count) {
		boolean res = true;
		switch (type) {
			case 0:
				mFailEnc += count;
				break;
			default:
				res = false;
				break;
		}
		return res;
	}

	public void setFailEnc(long failEnc) {
		this.mFailEnc = failEnc;
	}
}
