/*
 * Runs another registered skill looked up by the funcId argument, passing it the nested params
 * bundle and a callback built from the caller's receiver and arguments. Any failure, including a
 * lookup that returns another dispatcher, becomes a retCode 1 reply on that receiver.
 */
package app.skill;

import android.content.Context;
import android.os.Bundle;
import android.os.ResultReceiver;

import androidx.lifecycle.LocalSkillRegistry;

import com.vivo.ai.gptlinksdk.GptLinkCallback;
import com.vivo.ai.gptlinksdk.ResultReceiverCallback;

/**
 * SkillLocalCall：按 funcId 调用本地skill
 * 支持添加 "params" 调用参数
 */
public final class LocalCallDispatcher implements BundleUtils {

    public final LocalSkillRegistry skillRegistry;

    public LocalCallDispatcher(LocalSkillRegistry skillRegistry) {
        this.skillRegistry = skillRegistry;
    }

    @Override
    public final void execute(Context context, Bundle arguments, GptLinkCallback gptLinkCallback) {
        ResultReceiver originalReceiver = null;
        String funcId = null;
        try {
            // Read first and declared outside the try so the catch block can still reply when a
            // later step throws.
            originalReceiver = arguments.getParcelable("receiver");
            // 获取参数
            Bundle params = arguments.getBundle("params");
            // 获取要调用的功能id
            funcId = arguments.getString("funcId");
            // A null skill makes the execute call below throw, which the catch turns into a
            // failure reply.
            BundleUtils skill = skillRegistry.getSkill(funcId);
            // 不支持递归调用自身
            if (skill instanceof LocalCallDispatcher) {
                throw new IllegalStateException("SkillLocalCall recursive call not supported");
            }
            ResultReceiver destReceiver = arguments.<ResultReceiver>getParcelable("receiver");
            skill.execute(context, params, new ResultReceiverCallback(destReceiver, arguments));
        } catch (Exception e) {
            // 出错时，至少执行回调返回，不阻塞
            if (originalReceiver != null) {
                // Routing fields are copied from arguments so the reply can be matched to its
                // request; with no receiver in arguments the error is silently swallowed.
                Bundle resultData = new Bundle(2);
                resultData.putInt("retCode", 1);
                resultData.putString("log", "SkillLocalCall failed: funcId=" + funcId);
                BundleUtils.copyRoutingFields(resultData, arguments);
                originalReceiver.send(1, resultData);
            }
        }
    }
}
