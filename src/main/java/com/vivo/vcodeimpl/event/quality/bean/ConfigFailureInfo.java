/*
 * Serializable, mutable tally of configuration-fetch outcomes. onIncrease adds to one long counter
 * per outcome, chosen by a numeric type code, and a separate map records when each request reason
 * was last seen. Plain getters and setters expose every field directly.
 */
package com.vivo.vcodeimpl.event.quality.bean;

import android.util.ArrayMap;

import com.vivo.vcodeimpl.event.quality.IIncrementation;

import annotation.Keep;

import java.util.Map;

@Keep
public class ConfigFailureInfo implements IIncrementation {
	private long mSuccess                                    = 0L;   //配置获取成功
	private long mSrv500                                     = 0L; //服务端返回500导致配置获取失败
	private long mSrv400                                     = 0L; //服务端返回400导致配置获取失败
	private long mSrv501                                     = 0L; //服务端返回501导致配置获取失败
	private long mServerDataError                            = 0L; //配置文件服务端返回数据为空
	private long mDataParse                                  = 0L; //data数据解析错误
	private long mConnectFail                                = 0L; //网络连接失败
	private long mOthers                                     = 0L;  //其他返回错误
	/**
	 * Null until recordReason or the setter supplies a map, so getRequestConfReason can return
	 * null.
	 */
	private Map<String, Long>   requestConfReason                       = null; //请求config时记录触发原因，原因作为key，触发时间作为value，不记载具体的参数

	public long getConnectFail() {
		return mConnectFail;
	}

	public long getDataParse() {
		return mDataParse;
	}

	public long getOthers() {
		return mOthers;
	}

	public Map<String, Long> getRequestConfReason() {
		return requestConfReason;
	}

	public long getServerDataError() {
		return mServerDataError;
	}

	public long getSrv400() {
		return mSrv400;
	}

	public long getSrv500() {
		return mSrv500;
	}

	public long getSrv501() {
		return mSrv501;
	}

	public long getSuccess() {
		return mSuccess;
	}

	/**
	 * Type codes do not follow field order: 0 success, 1 server 500, 2 server 400, 3 empty server
	 * data, 4 parse error, 5 connection failure, 6 other, 7 server 501. For example, onIncrease(7,
	 * 2) adds 2 to mSrv501. Any other code changes nothing and returns false. count is added as
	 * given, so a negative value lowers a counter.
	 */
	@Override
	public boolean onIncrease(int type, long count) {
		boolean res = true;
		switch (type) {
			case 0:
				mSuccess += count;
				break;
			case 1:
				mSrv500 += count;
				break;
			case 2:
				mSrv400 += count;
				break;
			case 3:
				mServerDataError += count;
				break;
			case 4:
				mDataParse += count;
				break;
			case 5:
				mConnectFail += count;
				break;
			case 6:
				mOthers += count;
				break;
			case 7:
				mSrv501 += count;
				break;
			default:
				res = false;
		}
		return res;
	}

	/**
	 * 记录触发请求config的原因
	 *
	 * @param reason 触发原因
	 */
	public void recordReason(String reason) {
		// The map is created on the first reason. Recording the same reason again overwrites its
		// timestamp, so each key keeps only its latest time in milliseconds.
		if (requestConfReason == null) {
			requestConfReason = new ArrayMap<>();
		}
		requestConfReason.put(reason, System.currentTimeMillis());
	}

	public void setConnectFail(long connectFail) {
		this.mConnectFail = connectFail;
	}

	public void setDataParse(long dataParse) {
		this.mDataParse = dataParse;
	}

	public void setOthers(long others) {
		this.mOthers = others;
	}

	public void setRequestConfReason(Map<String, Long> requestConfReason) {
		this.requestConfReason = requestConfReason;
	}

	public void setServerDataError(long serverDataError) {
		this.mServerDataError = serverDataError;
	}

	public void setSrv400(long srv400) {
		this.mSrv400 = srv400;
	}

	public void setSrv500(long srv500) {
		this.mSrv500 = srv500;
	}

	public void setSrv501(long srv501) {
		this.mSrv501 = srv501;
	}

	public void setSuccess(long success) {
		this.mSuccess = success;
	}
}
