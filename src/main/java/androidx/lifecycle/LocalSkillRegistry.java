package androidx.lifecycle;

import android.text.TextUtils;

import app.skill.BundleUtils;
import app.skill.LocalCallDispatcher;
import app.skill.LocalProviderSkill;
import app.skill.LocalSearchSkill;

import java.util.HashMap;

/**
 * The GPT link SDK's registry of local skills (the app's own class, under the name its callers use):
 * a skill is found by its funcId, and {@link #funcIdByResultType} maps the resultType of a remote answer to the funcId of
 * the local skill that carries it on.
 */
public final class LocalSkillRegistry {
    /** resultType of a remote answer -> funcId of the local skill that handles it */
    public final HashMap<String, String> funcIdByResultType = new HashMap<>();
    private final HashMap<String, BundleUtils> skills = new HashMap<>();

    /**
     * @param builtIns 1 registers the local skills this app carries: the provider skill, the local call and
     *                 the local search
     */
    public LocalSkillRegistry(int builtIns) {
        // Any other value leaves the registry empty.
        if (builtIns == 1) {
            register("SkillLocalProvider", "provider", new LocalProviderSkill());
            // The dispatcher receives this registry before the search skill is registered.
            register("SkillLocalCall", "localCall", new LocalCallDispatcher(this));
            register("SkillLocalSearch", "localSearch", new LocalSearchSkill());
        }
    }

    public synchronized void register(String funcId, String resultType, BundleUtils skill) {
        // A repeated funcId replaces the earlier skill, but the earlier skill's resultType mapping
        // stays.
        skills.put(funcId, skill);
        // A null or empty resultType adds no mapping.
        if (!TextUtils.isEmpty(resultType)) {
            funcIdByResultType.put(resultType, funcId);
        }
    }

    /** the local skill registered under funcId, or null */
    public synchronized BundleUtils getSkill(String funcId) {
        return funcId == null ? null : skills.get(funcId);
    }
}
