/*
 * Draws a width-by-height ARGB_8888 bitmap filled with two vertical gradients merged by a
 * ComposeShader, and clips it to a corner shape read from imageData. It then installs that bitmap
 * as the foreground of bg, over a fixed title_mask_bg background. The drawing runs on the caller's
 * dispatcher, and only the two view assignments switch to the main thread.
 */
package com.vivo.card.engine.sdk.tempcard.normal.helper

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.ComposeShader
import android.graphics.LinearGradient
import android.graphics.Paint
import android.graphics.PorterDuff
import android.graphics.Shader
import android.graphics.drawable.BitmapDrawable
import android.os.Bundle
import android.widget.ImageView
import androidx.core.content.ContextCompat
import com.vivo.card.engine.core.Util.VivoLog
import com.vivo.card.engine.sdk.dynamiccard.R
import com.vivo.card.engine.sdk.dynamiccard.resolver.PropertyHelper
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

suspend fun createMaskLayer(
    height: Int, width: Int, context: Context, imageData: Bundle, bg: ImageView
) {
    VivoLog.w("ImageHelper", "createMaskLayer,height:$height width:$width")
    // Two stacked vertical gradients darken the lower half of the image.
    val centerPointY = height / 2.toFloat()
    // The second gradient starts where the first ends. For example, if height is 200 and dip2px
    // returns 30, the first gradient runs from 100 to 130 and the second from 130 to 200. Above
    // 100, CLAMP repeats the color_00000000 start color of both gradients.
    val tenPx2Dip = (PropertyHelper.dip2px(context, 10f) + centerPointY)
    val a00ColorR = ContextCompat.getColor(context, R.color.color_00000000)
    val shader1 = LinearGradient(
        0f,
        centerPointY,
        0f,
        tenPx2Dip,
        a00ColorR,
        ContextCompat.getColor(context, R.color.color_05000000),
        Shader.TileMode.CLAMP
    )
    val shader2 = LinearGradient(
        0f,
        tenPx2Dip,
        0f,
        height.toFloat(),
        a00ColorR,
        ContextCompat.getColor(context, R.color.color_4D000000),
        Shader.TileMode.CLAMP
    )
    // DST_OVER draws shader1, the destination, on top of shader2, the source, wherever the two
    // overlap.
    val shader = ComposeShader(shader1, shader2, PorterDuff.Mode.DST_OVER)
    val bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888)
    val canvas = Canvas(bitmap)
    val paint = Paint()
    paint.shader = shader
    val cornerType = imageData.getInt("lv.service.card.imageData.cornerType")
    val cornerConst = imageData.getFloat("lv.service.card.imageData.cornerVal")
    // Bundle getters return 0 and 0f for missing keys, so an absent cornerType falls through to
    // the plain rectangle.
    when (cornerType) {
        1 -> {
            canvas.drawRoundRect(
                0f, 0f, width.toFloat(), height.toFloat(), cornerConst, cornerConst, paint
            )
        }

        2, 3 -> {
            // If the loader or its config is null, the radius is 0f and the corners come out
            // square.
            val cornerRadius: Float =
                ImageHelper.mImageLoader?.loadSystemConfig()?.systemRoundedCorners ?: 0f
            VivoLog.i("ImageHelper", "createMaskLayer mImageLoader = ${ImageHelper.mImageLoader} cornerRadius = $cornerRadius")
            canvas.drawRoundRect(
                0f, 0f, width.toFloat(), height.toFloat(), cornerRadius, cornerRadius, paint
            )
        }

        else -> {
            canvas.drawRect(0f, 0f, width.toFloat(), height.toFloat(), paint)
        }
    }
    // View properties are changed only on the main thread, after the bitmap is complete.
    withContext(Dispatchers.Main) {
        bg.background = context.getDrawable(R.drawable.title_mask_bg)
        bg.foreground = BitmapDrawable(context.resources, bitmap)
        VivoLog.w("ImageHelper", "createMaskLayer,success")
    }
}
