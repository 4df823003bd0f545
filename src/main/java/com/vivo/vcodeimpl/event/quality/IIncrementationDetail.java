package com.vivo.vcodeimpl.event.quality;

import annotation.Keep;

import java.io.Serializable;

@Keep
public interface IIncrementationDetail extends Serializable {
	/**
	 * 按事件id计数增加成功的回调
	 *
	 * @param type   类型
	 * @param events 涉及的事件id
	 */
	boolean onIncrease(int type, String[] events);
}
