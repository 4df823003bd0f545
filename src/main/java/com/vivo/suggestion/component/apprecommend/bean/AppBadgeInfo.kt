/*
 * Holds one app's badge state for the recommendation component: its item, whether smart badges are
 * on, the badge style and the message count. Two instances are equal only when all four fields
 * match.
 */
package com.vivo.suggestion.component.apprecommend.bean

import annotation.Keep

@Keep
data class AppBadgeInfo(
    val itemInfo: ItemInfo,
    //智能角标开关是否打开
    val isOpen: Boolean,
    //角标样式，默认为0
    val style: Int = 0,
    //消息数量
    val msgNum: Int
){
  override fun equals(other: Any?): Boolean {
      if (this === other) return true
      if (other !is AppBadgeInfo) return false

      if (itemInfo != other.itemInfo) return false
      if (isOpen != other.isOpen) return false
      if (style != other.style) return false
      if (msgNum != other.msgNum) return false

      return true
  }

  /**
   * Folds the fields in the same order as equals with a multiplier of 31, so equal instances give
   * equal hashes.
   */
  override fun hashCode(): Int {
      var result = itemInfo.hashCode()
      result = 31 * result + isOpen.hashCode()
      result = 31 * result + style.hashCode()
      result = 31 * result + msgNum.hashCode()
      return result
  }

  override fun toString(): String {
      return "AppBadgeInfo(itemInfo=$itemInfo, isOpen=$isOpen, style=$style, msgNum=$msgNum)"
  }
}
