/*
 * Supports checkbox-style task items on a card. It reads and writes the checkbox state, which is
 * stored as JSON inside a nested card data Bundle, chooses checkbox icons by theme, priority and
 * type, and works out nesting levels from "#"-separated tag strings. The data path runs
 * getCheckBoxContentBean → jsonToCheckBoxBean to read the state, and changeCheckBoxStatusUpdate →
 * beanToJsonStr to write it back into the same Bundle. The object keeps no mutable state of its
 * own; icon and alpha choices depend on the global StateChangedObserver and ThemeIconManager
 * singletons at call time.
 */
package com.vivo.card.engine.sdk.tempcard.normal.helper

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.PorterDuff
import android.graphics.PorterDuffColorFilter
import android.graphics.drawable.Drawable
import android.graphics.drawable.VectorDrawable
import android.os.Bundle
import android.view.View

import androidx.core.content.ContextCompat
import com.google.gson.Gson
import com.google.gson.GsonBuilder
import com.torviria.widget.selection.VCheckBox
import com.vivo.card.engine.core.StateChangedObserver
import com.vivo.card.engine.core.Util.VivoLog
import com.vivo.card.engine.sdk.dynamiccard.R
import com.vivo.card.engine.sdk.tempcard.normal.bean.CheckBoxContentBean
import com.vivo.card.engine.sdk.tempcard.normal.helper.vectorchildfinder.VectorDrawableCompat
import com.vivo.card.engine.sdk.tempcard.normal.widget.DoubleListTextWidget
import com.vivo.framework.themeicon.ThemeIconManager

/**
 * @Description: control数据处理工具
 */
object ControlsHelper {
	private const val TAG = "ControlsHelper"
	private const val SPLIT_CHAR = "#"
	/**
	 * These priority values match the priority field of the bean; setVCheckDrawable picks icon
	 * sets for 5, 3 and 1, and sends every other value (including 0) to its default branch.
	 */
	private const val PRIORITY_DEFAULT = 0
	private const val PRIORITY_LOW = 1
	private const val PRIORITY_MID = 3
	private const val PRIORITY_HIGH = 5
	private const val REPLAY_TASK_DATA = "replayTaskData"

	/**
	 * The level constants are compared with the "#" count returned by getLevelContainsSplit, so
	 * LEVEL_ZERO means a tag string with no "#".
	 */
	const val LEVEL_ZERO = 0;

	//第一层级
	const val LEVEL_ONE = 1;

	//第二层级
	const val LEVEL_TWO = 2;

	//第三层级
	const val LEVEL_THIRD = 3;

	//第四层级
	const val LEVEL_FOURTH = 4;

	const val TYPE_CHECK_DEFAULT = 1 //标准类型

	const val TYPE_CHECK_CUSTOM = 2 //自定义类型

	/**
	 * Written into the bean's status field by changeCheckBoxStatusUpdate: 2 when selected, 0 when
	 * not.
	 */
	const val VCHECKBOX_SELECT_STATUS = 2 //控件选中时对应的数据状态

	const val VCHECKBOX_UNSELECT_STATUS = 0 //控件没选中时对应的数据状态

	/**
	 * desc:bean转json
	 * @param bean bean实体
	 * @return String?
	 */
	private fun <T> beanToJsonStr(bean: T?): String? {
		var jsonStr: String? = null
		if (bean != null) {
			try {
				jsonStr = Gson().toJson(bean)
			} catch (e: Exception) {
				VivoLog.e(TAG, "bean not json string " + e.message)
			}
		}
		return jsonStr
	}

	/**
	 * desc:取带#号字符串的层级值
	 * @param tasks 任务字符串
	 * @return Int
	 */
	fun getLevelContainsSplit(tasks: String?): Int {
		var levelContainsForIndex = 0
		if (tasks != null) {
			val tasks = tasks.split(SPLIT_CHAR)
			// split always yields at least one element, so only the size >= 2 test decides the
			// result.
			if (tasks.isNotEmpty() && tasks.size >= 2) {
				levelContainsForIndex = tasks.size - 1
			}
		}
		return levelContainsForIndex
	}

	/**
	 * desc:获取前景色
	 * @param foreColor 指定颜色
	 * @param mix 透明度
	 * @return Int
	 */
	fun getUiStyleForeColor(foreColor: Int, mix: Float): Int {
		var curForeColor = foreColor
		val tmColorMode: Int = ThemeIconManager.getInstance().getIconColorMode()
		if (tmColorMode != -1 && tmColorMode != 0) {
			val iconForeColor: Int = ThemeIconManager.getInstance().getIconForeColor()
			// The mask keeps the low 24 colour bits and drops the theme colour's own alpha byte,
			// which is then replaced from mix.
			val rgbForeColor: Int = iconForeColor and 16777215
			// With mix = 1f, round(255) = 255, shifted into the top byte for full opacity; mix =
			// 0.6f gives 153.
			val alpha: Int = (Math.round(255 * mix) shl 24)
			curForeColor = rgbForeColor or alpha
		}
		return curForeColor
	}

	/**
	 * desc:获取drawable
	 * @param context 上下文
	 * @param drawableRes 图标
	 * @return Drawable?
	 */
	@SuppressLint("UseCompatLoadingForDrawables")
	private fun getVectorDrawable(context: Context, drawableRes: Int): Drawable? {
		val vectorDrawable: Drawable? =
			ContextCompat.getDrawable(context, drawableRes)
		val vectorDrawableCompat = if (vectorDrawable is VectorDrawable) {
			vectorDrawable
		} else {
			null
		}
		vectorDrawableCompat?.colorFilter = PorterDuffColorFilter(
			getUiStyleForeColor(
				context.getColor(R.color.color_F34D7E), 1f
			), PorterDuff.Mode.SRC_IN
		)
		return vectorDrawableCompat
	}

	/**
	 * desc:是否是子类
	 * @param parentTasks 上级任务
	 * @param tasks 任务数据
	 * @return Boolean
	 */
	fun isChildToTask(parentTasks: String?, tasks: String?): Boolean {
		// Uses a plain substring test, not a "#"-aware one: "a#b" contains "a", and so does "ab".
		return tasks != null && parentTasks != null && tasks.contains(parentTasks)
	}


	/**
	 * 设置透明度
	 * @param view 要设置透明度的view
	 * @param enable 是否有效
	 */
	@SuppressLint("UseCompatLoadingForDrawables")
	fun setViewAlpha(view: View?, enable: Boolean) {
		if (enable) {
			if (StateChangedObserver.getInstance().isNightMode) {
				view?.alpha = 0.6f
			} else {
				view?.alpha = 0.3f
			}
		} else {
			view?.alpha = 1.0f
		}
	}

	/**
	 * desc:子层任务
	 * @param data bundle数据
	 * @return CheckBoxContentBean
	 */
	fun getCheckBoxContentBean(data: Bundle?): CheckBoxContentBean? {
		var checkBoxContentBean: CheckBoxContentBean? = null
		if (data != null) {
			val checkBoxContentBundle = data.getBundle("lv.service.card.operationControls")
			var checkboxData: String? = null
			if (checkBoxContentBundle != null) {
				checkboxData =
					checkBoxContentBundle.getString(
						"lv.service.card.textWidget.data.checkBox.content"
					)
			}
			// Logs the nested bundle, not the extracted JSON string.
			VivoLog.d(TAG, "getCheckBoxContentBean mCheckboxData = $checkBoxContentBundle")
			checkBoxContentBean = jsonToCheckBoxBean(checkboxData)
		}
		return checkBoxContentBean
	}

	/**
	 * desc:发送回放信息
	 * @param list List<CheckBoxContentBean>
	 * @param view view
	 */
	fun replayListData(list: List<CheckBoxContentBean?>, view: View) {
		if (list.isNotEmpty()) {
			VivoLog.d(TAG, "replayListData list = $list")
			val checkBoxData: String? = beanToJsonStr(list)
			val taskBundle = Bundle()
			taskBundle.putString(REPLAY_TASK_DATA, checkBoxData)
			ClickHelper.onCardClick(taskBundle, view)
		}
	}


	/**
	 * desc:设置VCheckBox的card
	 * @param context
	 * @param vCheckBox vCheckBox
	 * @param priority priority
	 * @param type type
	 */
	fun setVCheckDrawable(
		context: Context,
		vCheckBox: VCheckBox?,
		priority: Int?,
		type: Int?
	) {
		vCheckBox ?: return
		VivoLog.d(
			TAG,
			"priority = $priority,type = $type,vCheckBox = ${vCheckBox.isChecked}"
		)
		if (StateChangedObserver.getInstance().checkColorMode()) {
			if (vCheckBox.isChecked) {
				val complexDrawable = VectorDrawableCompat.create(
					context.resources,
					R.drawable.icon_min_select,
					null
				)
				if (complexDrawable != null) {
					// Recolours the vector paths named "0" through "3"; a name not present in the
					// drawable is skipped.
					for (i in 0..3) {
						if (complexDrawable.getTargetByName(i.toString()) != null) {
							val vFullPath =
								complexDrawable.getTargetByName(i.toString()) as VectorDrawableCompat.VFullPath
							vFullPath.fillColor =
								getUiStyleForeColor(
									context.getColor(R.color.color_F34D7E), 1f
								)
						}
					}
					vCheckBox.i(complexDrawable)
				}
			} else {
				// A null type or any type other than 1 falls to icon_check_min.
				if (type == TYPE_CHECK_DEFAULT) {
					val drawable =
						getVectorDrawable(context, R.drawable.icon_min_unselect)
					// getVectorDrawable returns null for a non-vector resource, so nothing is
					// passed to the checkbox in that case.
					if (drawable != null) {
						vCheckBox.i(drawable)
					}
				} else {
					val drawable =
						getVectorDrawable(context, R.drawable.icon_check_min)
					if (drawable != null) {
						vCheckBox.i(drawable)
					}
				}
			}
		} else {
			// A null priority, 0, or any value other than 5, 3 or 1 reaches the else branch, which
			// then splits on night mode.
			when (priority) {
				PRIORITY_HIGH -> {
					if (vCheckBox.isChecked) {
						vCheckBox.i(
							context.getDrawable(
								R.drawable.icon_high_select
							)
						)
					} else {
						if (type == TYPE_CHECK_DEFAULT) {
							vCheckBox.i(
								context.getDrawable(
									R.drawable.icon_high_unselect
								)
							)
						} else {
							vCheckBox.i(
								context.getDrawable(
									R.drawable.icon_check_high
								)
							)
						}
					}
				}
				PRIORITY_MID -> {
					if (vCheckBox.isChecked) {
						vCheckBox.i(
							context.getDrawable(
								R.drawable.icon_mid_select
							)
						)
					} else {
						if (type == TYPE_CHECK_DEFAULT) {
							vCheckBox.i(
								context.getDrawable(
									R.drawable.icon_mid_unselect
								)
							)
						} else {
							vCheckBox.i(
								context.getDrawable(
									R.drawable.icon_check_mid
								)
							)
						}
					}
				}
				PRIORITY_LOW -> {
					if (vCheckBox.isChecked) {
						vCheckBox.i(
							context.getDrawable(R.drawable.icon_low_select)
						)
					} else {
						if (type == TYPE_CHECK_DEFAULT) {
							vCheckBox.i(
								context.getDrawable(
									R.drawable.icon_low_unselect
								)
							)
						} else {
							vCheckBox.i(
								context.getDrawable(
									R.drawable.icon_check_low
								)
							)
						}
					}
				}
				else -> {
					if (StateChangedObserver.getInstance().isNightMode) {
						if (vCheckBox.isChecked) {
							vCheckBox.i(
								context.getDrawable(
									R.drawable.icon_night_select
								)
							)
						} else {
							if (type == TYPE_CHECK_DEFAULT) {
								vCheckBox.i(
									context.getDrawable(
										R.drawable.icon_night_unselect
									)
								)
							} else {
								vCheckBox.i(
									context.getDrawable(
										R.drawable.icon_check_night_default
									)
								)
							}
						}
					} else {
						if (vCheckBox.isChecked) {
							vCheckBox.i(
								context.getDrawable(
									R.drawable.icon_select
								)
							)
						} else {
							if (type == TYPE_CHECK_DEFAULT) {
								vCheckBox.i(
									context.getDrawable(
										R.drawable.icon_unselect
									)
								)
							} else {
								vCheckBox.i(
									context.getDrawable(
										R.drawable.icon_check_default
									)
								)
							}
						}
					}
				}
			}
		}
	}

	/**
	 * desc:点击选择后的数据处理
	 * @param data bundle数据
	 * @param isSelected 是否点击的先中
	 * @return Bundle?
	 */
	fun changeCheckBoxStatusUpdate(data: Bundle?, isSelected: Boolean): Bundle? {
		if (data != null) {
			val checkBoxContentBean: CheckBoxContentBean? =
				this.getCheckBoxContentBean(data)
			if (isSelected) {
				if (checkBoxContentBean != null) {
					checkBoxContentBean.status = VCHECKBOX_SELECT_STATUS
				}
			} else {
				if (checkBoxContentBean != null) {
					checkBoxContentBean.status = VCHECKBOX_UNSELECT_STATUS
				}
			}
			// A fresh sub-bundle replaces the whole operationControls entry, so it holds only the
			// checkbox content key; any other keys in the old sub-bundle are not carried over.
			val subBundle = Bundle()
			subBundle.putString(
				"lv.service.card.textWidget.data.checkBox.content",
				beanToJsonStr(
					checkBoxContentBean
				)
			)
			data.putBundle("lv.service.card.operationControls", subBundle)
			return data
		}
		return null;
	}

	/**
	 * desc:点击事件改变状态
	 * @param data bundle 数据
	 * @param widget 任务条
	 */
	fun clickCheckToCheckBean(data: Bundle?, widget: DoubleListTextWidget?): CheckBoxContentBean? {
		if (data != null) {
			widget?.takeIf { true }?.update(data)
			return getCheckBoxContentBean(
				data
			)
		}
		return null
	}

	/**
	 * desc:获取第一层级的数据是否是checkBox
	 * @param tags key值
	 * @param type layoutType
	 * @return Boolean
	 */
	fun toDoFirstTaskIsChild(tags: String?, type: Int): Boolean {
		val levelContainsForIndex = getLevelContainsSplit(tags)
		when (type) {
			2 -> {
				if (levelContainsForIndex == LEVEL_ONE) {
					return true
				}
			}
			3 -> {
				if (levelContainsForIndex == LEVEL_ONE || levelContainsForIndex == LEVEL_TWO) {
					return true
				}
			}
			4 -> {
				if (levelContainsForIndex == LEVEL_ONE || levelContainsForIndex == LEVEL_TWO || levelContainsForIndex == LEVEL_THIRD) {
					return true
				}
			}
		}
		return false
	}

	/**
	 * desc:判断二层数据是否是checkBox
	 * @param parentTags parentTags
	 * @param tags tags
	 * @param type type
	 * @return Boolean
	 */
	fun toDoSecondTaskIsChild(parentTags: String?, tags: String?, type: Int): Boolean {
		val levelContainsForIndex = getLevelContainsSplit(tags)
		val childTaskForIndex = getLevelContainsSplit(parentTags)
		VivoLog.d(
			TAG,
			"tags = $levelContainsForIndex , parentTags = $childTaskForIndex"
		)
		when (type) {
			3 -> {
				// Kotlin binds && tighter than ||, so each && pair is one allowed (parent, child)
				// level combination.
				if (childTaskForIndex == LEVEL_ZERO && levelContainsForIndex == LEVEL_ONE || childTaskForIndex == LEVEL_ONE && levelContainsForIndex == LEVEL_TWO) {
					return true
				}
			}
			4 -> {
				if (childTaskForIndex == LEVEL_ZERO && levelContainsForIndex == LEVEL_ONE || childTaskForIndex == LEVEL_ONE && levelContainsForIndex == LEVEL_TWO || childTaskForIndex == LEVEL_TWO && levelContainsForIndex == LEVEL_THIRD) {
					return true
				}
			}
		}
		return false

	}

	/**
	 * desc:判断三层数据是否是checkBox
	 * @param parentTags parentTags
	 * @param tags tags
	 * @param type type
	 * @return Boolean
	 */
	fun toDoThirdTaskIsChild(parentTags: String?, tags: String?, type: Int): Boolean {
		val levelContainsForIndex = getLevelContainsSplit(tags)
		val childTaskForIndex = getLevelContainsSplit(parentTags)
		VivoLog.d(
			TAG,
			"tags = $levelContainsForIndex , parentTags = $childTaskForIndex"
		)
		when (type) {
			4 -> {
				if (childTaskForIndex == LEVEL_ZERO && levelContainsForIndex == LEVEL_ONE || childTaskForIndex == LEVEL_ONE && levelContainsForIndex == LEVEL_TWO || childTaskForIndex == LEVEL_TWO && levelContainsForIndex == LEVEL_THIRD) {
					return true
				}
			}
		}
		return false

	}

	/**
	 * desc:json转bean
	 * @param checkBoxJson checkBoxJson
	 * @return CheckBoxContentBean?
	 */
	private fun jsonToCheckBoxBean(checkBoxJson: String?): CheckBoxContentBean? {
		var checkBoxContentBean: CheckBoxContentBean? = null
		if (checkBoxJson != null) {
			try {
				checkBoxContentBean = GsonBuilder().create()
					.fromJson(checkBoxJson, CheckBoxContentBean::class.java)
			} catch (e: Exception) {
				VivoLog.e(TAG, "checkContent not json " + e.message)
			}
		}
		return checkBoxContentBean
	}
}
