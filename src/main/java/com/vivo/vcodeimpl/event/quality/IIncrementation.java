package com.vivo.vcodeimpl.event.quality;

import annotation.Keep;

import java.io.Serializable;

/**
 * Returns false for an unknown type; nothing is counted then.
 */
@Keep
public interface IIncrementation extends Serializable {
	/**
	 * 数量增加成功的回调
	 *
	 * @param type  类型
	 * @param count 增加的数量
	 */
	boolean onIncrease(int type, long count);
}
