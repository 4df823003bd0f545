/*
 * Runs a local search skill. execute makes sure a shared global search instance exists, creating
 * it from the application context under a class lock, then launches the search coroutine for the
 * arguments on the IO dispatcher and returns at once.
 */
package app.skill

import android.content.Context
import android.os.Bundle
import com.vivo.ai.gptlinksdk.GptLinkCallback
import core.AppContext
import globalsearch.GlobalSearchImpl
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

/**
 * SkillLocalSearch：用全局搜索在本机搜索，结果以 resultType localSearch 回调
 */
class LocalSearchSkill : BundleUtils {
    override fun execute(context: Context, arguments: Bundle, result: GptLinkCallback?) {
        synchronized(LocalSearchSkill::class.java) {
            if (AppContext.globalSearch == null) {
                AppContext.globalSearch = GlobalSearchImpl(context.applicationContext)
            }
        }
        CoroutineScope(Dispatchers.IO).launch {
            SkillLocalSearchCoroutine(arguments, result).run()
        }
    }
}
