/*
 * Singleton that turns one configured pair, an entity type name and a strategy name, into a
 * DesenEntity backed by the matching Masker. createEntity first builds the masker through
 * createStrategy and then picks the entity class by type. An unknown type yields null after
 * logging.
 */
package com.vivo.vcodeimpl.desen;

import android.text.TextUtils;

import com.vivo.vcodetransfer.utils.LogUtil;

import entity.AddressEntity;
import entity.CreditCardEntity;
import entity.DesenEntity;
import entity.EmailEntity;
import entity.IdCardEntity;
import entity.NameEntity;
import entity.PhoneNumEntity;
import entity.SalaryEntity;
import entity.UrlEntity;
import text.mask.HmacMasker;
import text.mask.Masker;
import text.mask.RuleMasker;

/**
 * [脱敏实体工厂类]
 */
public class DesenEntityFactory {
    private DesenEntityFactory() {
    }

    /**
     * Delegates to the holder, whose static field is created once when the holder class is first
     * loaded; the JVM makes that initialisation thread-safe.
     */
    public static DesenEntityFactory getInstance() {
        return DesenEntityFactoryHolder.getInstance();
    }

    public static class DesenEntityFactoryHolder {
        private static final DesenEntityFactory instance = new DesenEntityFactory();

        public static DesenEntityFactory getInstance() {
            return DesenEntityFactoryHolder.instance;
        }
    }

    /**
     * 【生成对应的 desenStrategy 脱敏对象】
     *
     * @param methodKey 脱敏实体类型
     * @param value     desenStrategy的value
     * @return DesenStrategy的实现对象
     */
    private Masker createStrategy(String methodKey, String value) {
        // A null or empty strategy name gets the same masker as "remove", as does any unrecognised
        // name in the switch below.
        if (TextUtils.isEmpty(value)) {
            // 默认返回CodeStrategy
            return new HmacMasker(2);
        }

        Masker strategy;
        switch (value) {
            case "remove":
                strategy = new HmacMasker(2);
                break;
            case "mask":
                strategy = new HmacMasker(1);
                break;
            case "fixedMask":
                // Only the rule-based masker receives the entity type, passed on as methodKey.
                strategy = new RuleMasker(methodKey);
                break;
            case "hmacSha256":
                strategy = new HmacMasker(0);
                break;
            default:
                strategy = new HmacMasker(2);
                break;
        }

        return strategy;
    }

    /**
     * 【根据对应的脱敏类型，生成对应的 DesenEntity 脱敏实体对象】
     *
     * @param type              如"address"
     * @param desenStrategy 如"mask"
     * @return DesenEntity的实现对象
     */
    public DesenEntity createEntity(String type, String desenStrategy) {
        // A null or empty type yields null, which parseEntitiesByConfig skips.
        if (TextUtils.isEmpty(type)) {
            return null;
        }

        DesenEntity desenEntity = null;
        // The masker is built before the type is checked, so an unknown type still creates one
        // before null is returned.
        Masker strategy = createStrategy(type, desenStrategy);

        switch (type) {
            case "name":
                desenEntity = new NameEntity(strategy);
                break;
            case "idCard":
                desenEntity = new IdCardEntity(strategy);
                break;
            case "phoneNum":
                desenEntity = new PhoneNumEntity(strategy);
                break;
            case "address":
                desenEntity = new AddressEntity(strategy);
                break;
            case "creditCard":
                desenEntity = new CreditCardEntity(strategy);
                break;
            case "salary":
                desenEntity = new SalaryEntity(strategy);
                break;
            case "email":
                desenEntity = new EmailEntity(strategy);
                break;
            case "url":
                desenEntity = new UrlEntity(strategy);
                break;
            // Unmatched type: desenEntity stays null and the caller drops it.
            default:
                LogUtil.i(DesenManager.TAG, "no match entity");
                break;
        }

        return desenEntity;
    }

}
