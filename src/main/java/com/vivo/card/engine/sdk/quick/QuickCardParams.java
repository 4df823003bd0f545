/*
 * Builds the three strings CardClient.createCard needs: card data, request parameters and theme.
 * The data string is either a caller-given uniform string or, when that is empty, a JSON object
 * built from the rpk package name, card path, card URL, version code and any extra name/value
 * pairs. The request and theme strings are returned exactly as set.
 */
package com.vivo.card.engine.sdk.quick;

import android.text.TextUtils;

import com.vivo.card.engine.core.ICardParams;
import com.vivo.card.engine.core.Util.VivoLog;

import java.net.URLEncoder;
import java.util.ArrayList;

import org.json.JSONObject;

public class QuickCardParams implements ICardParams {

    private static final String TAG = "QuickCardParams";
    /**
     * Flat list of name, value, name, value; addCardData appends only whole pairs, so even indices
     * are names and odd ones values.
     */
    private ArrayList<String> mExtraCardData = new ArrayList<>();

    private String mRpkPkgName;

    private String mRpkCardPath;

    private String mCardUrl;

    private String mVersionCode;

    private String mCardRequestParams;

    private String mCardThemeParams;

    public QuickCardParams(String rpkName, String rpkPage, String cardUrl, String cardVersionCode) {
        this.mRpkPkgName = rpkName;
        this.mRpkCardPath = rpkPage;
        this.mCardUrl = cardUrl;
        this.mVersionCode = cardVersionCode;
    }

    /**
     * The rpk fields stay null with this constructor, so getCardDataContent returns dataContent
     * unless it is empty.
     */
    public QuickCardParams(String dataContent, String requestContent, String themeContent) {
        this.mCardUniformParams = dataContent;
        this.mCardRequestParams = requestContent;
        this.mCardThemeParams = themeContent;
    }

    public void addCardData(String name, String data) {
        // A pair with a null or empty name or value is skipped whole, which keeps the list length
        // even.
        if (!TextUtils.isEmpty(name) && !TextUtils.isEmpty(data)) {
            this.mExtraCardData.add(name);
            this.mExtraCardData.add(data);
        }
    }

    /**
     * Returns the UTF-8 URL-encoded form, for example "a b&c" becomes "a+b%26c"; if encoding
     * throws, the input comes back unchanged.
     */
    public String encode(String content) {

        try {
            content = URLEncoder.encode(content, "UTF-8");
        } catch (Exception e) {
            VivoLog.e(TAG, "URLEncoder  " + content + " error, " + e.getMessage());
        }

        return content;
    }

    public void setCardRequestContent(String requestParams) {

        this.mCardRequestParams = requestParams;
    }

    public void setCardUniformParams(String uniformDataParams) {
        this.mCardUniformParams = uniformDataParams;
    }

    public void setCardThemeContent(String themeParams) {

        this.mCardThemeParams = themeParams;
    }

    /**
     * Public field, set by the three-string constructor or setCardUniformParams; when non-empty it
     * takes the place of the built JSON.
     */
    public String mCardUniformParams;

    public String getCardDataContent() {

        if (!TextUtils.isEmpty(mCardUniformParams)) {
            return mCardUniformParams;
        }

        // Stays null if building the JSON throws, so callers can receive null.
        String encodeContent = null;
        try {
            JSONObject jsContent = new JSONObject();

            // Null fields are left out, for example name "a" and version "3" alone give
            // {"rpkName":"a","versionCode":"3"}.
            if (this.mRpkPkgName != null) {
                jsContent.put("rpkName", this.mRpkPkgName);
            }

            if (this.mRpkCardPath != null) {
                jsContent.put("rpkCardPath", this.mRpkCardPath);
            }

            if (this.mCardUrl != null) {
                jsContent.put("cardUrl", this.mCardUrl);
            }

            if (this.mVersionCode != null) {
                jsContent.put("versionCode", this.mVersionCode);
            }

            int extraSize = this.mExtraCardData.size();

            // extra data is stored as consecutive key/value pairs
            for (int i = 0; i < extraSize; i += 2) {
                String key = this.mExtraCardData.get(i);
                String value = this.mExtraCardData.get(i + 1);
                // A repeated name overwrites the earlier value, including any of the four fixed
                // keys.
                jsContent.put(key, value);
            }
            encodeContent = jsContent.toString();
        } catch (Exception e) {
            VivoLog.e(TAG, "getCardDataContent error, " + e.getMessage());
        }

        return encodeContent;
    }

    public String getCardParamsContent() {
        return this.mCardRequestParams;
    }

    public String getCardThemeContent() {
        return this.mCardThemeParams;
    }

    @Override
    public int getCardType() {
        return 20;
    }

}
