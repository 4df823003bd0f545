/*
 * Counts how many times each event id was seen for each discard or delivery reason. onIncrease
 * maps a numeric type code to one reason map, creates it as an ArrayMap on first use, and
 * calcEventCount adds one per event id. Maps stay null until a type code or a setter fills them.
 * mTime holds the creation time unless setTime replaces it. sizeOver estimates the maps' byte size
 * through getMapLength and reports whether any checked group exceeds 512 KB.
 */
package com.vivo.vcodeimpl.event.quality.bean;

import android.text.TextUtils;
import android.util.ArrayMap;

import com.vivo.vcodeimpl.event.quality.IIncrementationDetail;

import annotation.Keep;

import util.CollectionUtil;

import java.util.Map;

@Keep
public class DiscardDetailInfo implements IIncrementationDetail {
	/**
	 * Taken when the object is constructed; setTime overrides it.
	 */
	private long mTime = System.currentTimeMillis();          // 创建时的时间戳

	private Map<String, Long> mReachSaveNumThreshold          = null;    // 触发级联事件数量达到配置上限值的事件发送的事件id
	private Map<String, Long> mReachStNumThreshold            = null;    // 统计事件数量超出存储阈值的事件发送的事件id
	private Map<String, Long> mNoLeftSpace                    = null;    // 存储空间不足的事件发送的事件id
	private Map<String, Long> mGetDbError                     = null;    // 获取数据库异常的事件发送的事件id
	private Map<String, Long> mDbError                        = null;    // 数据库操作失败的事件发送的事件id
	private Map<String, Long> mEventSizeOverLimit             = null;    // 单条事件超过最大允许值的事件发送的事件id
	private Map<String, Long> mFileRetryMax                   = null;     // 存储数据的临时文件达到最大重试次数的事件发送的事件id
	private Map<String, Long> mFileNoPermission               = null; // 存储数据的临时文件无读写权限的事件发送的事件id
	private Map<String, Long> mTooFrequently                  = null; // 由于过于频繁丢弃上报的事件发送的事件id
	private Map<String, Long> mParams                         = null;       //参数为空或参数个数不对的事件发送的事件id
	private Map<String, Long> mTypeErrorParams                = null; //参数值添加类型与上传类型不同的事件发送的事件id
	private Map<String, Long> mEventConfigIsNull              = null; //服务端拉取配置中不存在事件发送的事件id
	private Map<String, Long> mEventIsClose                   = null; //服务端配置中事件已关闭时触发上报的事件发送的事件id
	private Map<String, Long> mOthers                         = null;   // 其他的
	private Map<String, Long> mEventTriggerSum                = null; //主动触发上报的事件db成功数
	private Map<String, Long> mUploadSuccessSum               = null; //上传成功的事件db成功数

	/**
	 * Adds one per occurrence, starting from what CollectionUtil.getLongValue reads for that id,
	 * so a repeated id counts twice in one call. For example, a=1 and events ["a", "a"] give a=3.
	 * A null or empty array leaves the map unchanged; map must not be null.
	 */
	private void calcEventCount(Map<String, Long> map, String[] events) {
		if (events != null && events.length > 0) {
			for (String event : events) {
				long count = CollectionUtil.getLongValue(event, map);
				map.put(event, count + 1);
			}
		}
	}

	/**
	 * Estimates size as each non-empty key's length in the platform default charset plus
	 * Long.BYTES (8) for its value. Keys "ev1" and "" give 3+8+0+8 = 19. The values themselves do
	 * not change the size, and a null or empty map gives 0.
	 */
	private long getMapLength(Map<String, Long> map) {
		if (map != null && !map.isEmpty()) {
			long length = 0;
			for (Object object : map.keySet()) {
				if (object instanceof String) {
					String string = (String) object;
					if (!TextUtils.isEmpty(string)) {
						length += string.getBytes().length;
					}
					length += Long.BYTES;
				}
			}
			return length;
		}
		return 0;
	}

	/**
	 * Getters return the live map or null, so changes made through them show up in later
	 * onIncrease and sizeOver results.
	 */
	public Map<String, Long> getDbError() {
		return mDbError;
	}

	public Map<String, Long> getEventConfigIsNull() {
		return mEventConfigIsNull;
	}

	public Map<String, Long> getEventIsClose() {
		return mEventIsClose;
	}

	public Map<String, Long> getEventSizeOverLimit() {
		return mEventSizeOverLimit;
	}

	public Map<String, Long> getEventTriggerSum() {
		return mEventTriggerSum;
	}

	public Map<String, Long> getFileNoPermission() {
		return mFileNoPermission;
	}

	public Map<String, Long> getFileRetryMax() {
		return mFileRetryMax;
	}

	public Map<String, Long> getGetDbError() {
		return mGetDbError;
	}

	public Map<String, Long> getNoLeftSpace() {
		return mNoLeftSpace;
	}

	public Map<String, Long> getOthers() {
		return mOthers;
	}

	public Map<String, Long> getParams() {
		return mParams;
	}

	public Map<String, Long> getReachSaveNumThreshold() {
		return mReachSaveNumThreshold;
	}

	public Map<String, Long> getReachStNumThreshold() {
		return mReachStNumThreshold;
	}

	public long getTime() {
		return mTime;
	}

	public Map<String, Long> getTooFrequently() {
		return mTooFrequently;
	}

	public Map<String, Long> getTypeErrorParams() {
		return mTypeErrorParams;
	}

	public Map<String, Long> getUploadSuccessSum() {
		return mUploadSuccessSum;
	}

	/**
	 * Codes are not in field order: 2 is size over limit, 3 is database error, and 100 to 102 are
	 * other, trigger sum and upload success sum. Unknown codes such as 4 or 8 return false and
	 * create nothing. A known code creates its map even when events is null or empty, so its
	 * getter then returns an empty map rather than null.
	 */
	@Override
	public boolean onIncrease(int type, String[] events) {
		switch (type) {
			case 0:
				if (mReachSaveNumThreshold == null) {
					mReachSaveNumThreshold = new ArrayMap<>();
				}
				calcEventCount(mReachSaveNumThreshold, events);
				break;
			case 1:
				if (mNoLeftSpace == null) {
					mNoLeftSpace = new ArrayMap<>();
				}
				calcEventCount(mNoLeftSpace, events);
				// 继续执行：同时计入 mGetDbError
			case 15:
				if (mGetDbError == null) {
					mGetDbError = new ArrayMap<>();
				}
				calcEventCount(mGetDbError, events);
				break;
			case 3:
				if (mDbError == null) {
					mDbError = new ArrayMap<>();
				}
				calcEventCount(mDbError, events);
				break;
			case 2:
				if (mEventSizeOverLimit == null) {
					mEventSizeOverLimit = new ArrayMap<>();
				}
				calcEventCount(mEventSizeOverLimit, events);
				break;
			case 6:
				if (mFileRetryMax == null) {
					mFileRetryMax = new ArrayMap<>();
				}
				calcEventCount(mFileRetryMax, events);
				break;
			case 5:
				if (mFileNoPermission == null) {
					mFileNoPermission = new ArrayMap<>();
				}
				calcEventCount(mFileNoPermission, events);
				break;
			case 7:
				if (mTooFrequently == null) {
					mTooFrequently = new ArrayMap<>();
				}
				calcEventCount(mTooFrequently, events);
				break;
			case 11:
				if (mEventConfigIsNull == null) {
					mEventConfigIsNull = new ArrayMap<>();
				}
				calcEventCount(mEventConfigIsNull, events);
				break;
			case 12:
				if (mEventIsClose == null) {
					mEventIsClose = new ArrayMap<>();
				}
				calcEventCount(mEventIsClose, events);
				break;
			case 100:
				if (mOthers == null) {
					mOthers = new ArrayMap<>();
				}
				calcEventCount(mOthers, events);
				break;
			case 101:
				if (mEventTriggerSum == null) {
					mEventTriggerSum = new ArrayMap<>();
				}
				calcEventCount(mEventTriggerSum, events);
				break;
			case 102:
				if (mUploadSuccessSum == null) {
					mUploadSuccessSum = new ArrayMap<>();
				}
				calcEventCount(mUploadSuccessSum, events);
				break;
			case 19:
				if (mParams == null) {
					mParams = new ArrayMap<>();
				}
				calcEventCount(mParams, events);
				break;
			case 20:
				if (mTypeErrorParams == null) {
					mTypeErrorParams = new ArrayMap<>();
				}
				calcEventCount(mTypeErrorParams, events);
				break;
			default:
				return false;
		}
		return true;
	}

	/**
	 * Setters store the given map itself, so later onIncrease calls write into the caller's map,
	 * and passing null brings back lazy creation for that reason.
	 */
	public void setDbError(Map<String, Long> dbError) {
		this.mDbError = dbError;
	}

	public void setEventConfigIsNull(Map<String, Long> eventConfigIsNull) {
		this.mEventConfigIsNull = eventConfigIsNull;
	}

	public void setEventIsClose(Map<String, Long> eventIsClose) {
		this.mEventIsClose = eventIsClose;
	}

	public void setEventSizeOverLimit(Map<String, Long> eventSizeOverLimit) {
		this.mEventSizeOverLimit = eventSizeOverLimit;
	}

	public void setEventTriggerSum(Map<String, Long> eventTriggerSum) {
		this.mEventTriggerSum = eventTriggerSum;
	}

	public void setFileNoPermission(Map<String, Long> fileNoPermission) {
		this.mFileNoPermission = fileNoPermission;
	}

	public void setFileRetryMax(Map<String, Long> fileRetryMax) {
		this.mFileRetryMax = fileRetryMax;
	}

	public void setGetDbError(Map<String, Long> getDbError) {
		this.mGetDbError = getDbError;
	}

	public void setNoLeftSpace(Map<String, Long> noLeftSpace) {
		this.mNoLeftSpace = noLeftSpace;
	}

	public void setOthers(Map<String, Long> others) {
		this.mOthers = others;
	}

	public void setParams(Map<String, Long> params) {
		this.mParams = params;
	}

	public void setReachSaveNumThreshold(Map<String, Long> reachSaveNumThreshold) {
		this.mReachSaveNumThreshold = reachSaveNumThreshold;
	}

	public void setReachStNumThreshold(Map<String, Long> reachStNumThreshold) {
		this.mReachStNumThreshold = reachStNumThreshold;
	}

	public void setTime(long time) {
		this.mTime = time;
	}

	public void setTooFrequently(Map<String, Long> tooFrequently) {
		this.mTooFrequently = tooFrequently;
	}

	public void setTypeErrorParams(Map<String, Long> typeErrorParams) {
		this.mTypeErrorParams = typeErrorParams;
	}

	public void setUploadSuccessSum(Map<String, Long> uploadSuccessSum) {
		this.mUploadSuccessSum = uploadSuccessSum;
	}

	// 上限 512 KB
	public boolean sizeOver() {
		// mEventTriggerSum and mUploadSuccessSum are each compared alone with 524288 bytes. The
		// later checks compare a running total that adds one reason map at a time: size over
		// limit, database error, file retry, file permission, too frequent, config missing, event
		// closed, type error, params. For example, 300000 bytes of size-over-limit keys plus
		// 250000 of database-error keys give 550000, which returns true at the second total. Each
		// term walks its map again.
		if (getMapLength(mEventTriggerSum) > 524288L) {
			return true;
		}
		if (getMapLength(mUploadSuccessSum) > 524288L) {
			return true;
		}
		if (getMapLength(mEventSizeOverLimit) > 524288L) {
			return true;
		}
		if (getMapLength(mEventSizeOverLimit) + getMapLength(mDbError) > 524288L) {
			return true;
		}
		if (getMapLength(mEventSizeOverLimit) + getMapLength(mDbError) + getMapLength(mFileRetryMax) > 524288L) {
			return true;
		}
		if (getMapLength(mEventSizeOverLimit) + getMapLength(mDbError) + getMapLength(mFileRetryMax) + getMapLength(mFileNoPermission) > 524288L) {
			return true;
		}
		if (getMapLength(mEventSizeOverLimit) + getMapLength(mDbError) + getMapLength(mFileRetryMax) + getMapLength(mFileNoPermission) + getMapLength(mTooFrequently) > 524288L) {
			return true;
		}
		if (getMapLength(mEventSizeOverLimit) + getMapLength(mDbError) + getMapLength(mFileRetryMax) + getMapLength(mFileNoPermission) + getMapLength(mTooFrequently) + getMapLength(mEventConfigIsNull) > 524288L) {
			return true;
		}

		if (getMapLength(mEventSizeOverLimit) + getMapLength(mDbError) + getMapLength(mFileRetryMax) + getMapLength(mFileNoPermission) + getMapLength(mTooFrequently) + getMapLength(mEventConfigIsNull) + getMapLength(mEventIsClose) > 524288L) {
			return true;
		}
		if (getMapLength(mEventSizeOverLimit) + getMapLength(mDbError) + getMapLength(mFileRetryMax) + getMapLength(mFileNoPermission) + getMapLength(mTooFrequently) + getMapLength(mEventConfigIsNull) + getMapLength(mEventIsClose) + getMapLength(mTypeErrorParams) > 524288L) {
			return true;
		}
		if (getMapLength(mEventSizeOverLimit) + getMapLength(mDbError) + getMapLength(mFileRetryMax) + getMapLength(mFileNoPermission) + getMapLength(mTooFrequently) + getMapLength(mEventConfigIsNull) + getMapLength(mEventIsClose) + getMapLength(mTypeErrorParams) + getMapLength(mParams) > 524288L) {
			return true;
		}
		// Reached only when every check stays at or below the limit, including when all the
		// checked maps are null.
		return false;
	}
}
