/*
 * Holds one shortcut entry that a widget hands to the launcher and turns it into a JSONObject for
 * serialising. Instances are made only through the Builder, which requires an id and title and
 * takes action, component, data URI and value as optional setters. The constructor copies the
 * Builder's fields, and there is no setter for the type, so every instance carries type 1.
 */
package com.evmerel.widget.common.util;

import android.content.ComponentName;
import android.text.TextUtils;

import org.json.JSONObject;

public final class WidgetDeepShortcutInfo
{
    public static final String TAG = "WidgetDeepShortcutInfo";
    private String mAction;
    private ComponentName mComponent;
    private int mId;
    private String mTitle;
    /**
     * Always overwritten from the Builder, whose own default is also 1.
     */
    private int mType = 1;
    private String mUri;
    private String mValue;

    private WidgetDeepShortcutInfo(Builder paramBuilder)
    {
        this.mId = paramBuilder.mId;
        this.mTitle = paramBuilder.mTitle;
        this.mType = paramBuilder.mType;
        this.mAction = paramBuilder.mAction;
        this.mComponent = paramBuilder.mComponent;
        this.mUri = paramBuilder.mUri;
        this.mValue = paramBuilder.mValue;
    }

    public JSONObject convertJson()
    {
        try
        {
            JSONObject localJSONObject = new JSONObject();
            // On the platform's org.json, putting a null value removes the key, so a null title,
            // action or value leaves that key out of the output.
            localJSONObject.put("id", this.mId);
            localJSONObject.put("type", this.mType);
            localJSONObject.put("title", this.mTitle);
            localJSONObject.put("action", this.mAction);
            ComponentName localComponentName = this.mComponent;
            String str = "";
            // A missing component is written as an empty string rather than left out, so the
            // "component" key is always present.
            if (localComponentName != null)
                str = localComponentName.flattenToString();
            localJSONObject.put("component", str);
            // The URI is written only when it is neither null nor empty.
            if (!TextUtils.isEmpty(this.mUri))
                localJSONObject.put("uri", this.mUri);
            localJSONObject.put("value", this.mValue);
            return localJSONObject;
        }
        catch (Exception localException)
        {
            // A JSONException is logged and null is returned, so callers may receive null entries.
            VivoLog.d("WidgetDeepShortcutInfo", "convert to Json error " + localException.getMessage(), localException);
        }
        return null;
    }

    public static class Builder
    {
        private String mAction;
        private ComponentName mComponent;
        private int mId;
        private String mTitle;
        private int mType = 1;
        private String mUri;
        private String mValue;

        public Builder(int paramInt, String paramString)
        {
            this.mId = paramInt;
            this.mTitle = paramString;
        }

        public WidgetDeepShortcutInfo build()
        {
            return new WidgetDeepShortcutInfo(this);
        }

        public Builder setAction(String paramString)
        {
            this.mAction = paramString;
            return this;
        }

        public Builder setComponentName(ComponentName paramComponentName)
        {
            this.mComponent = paramComponentName;
            return this;
        }

        /**
         * The value set here is written to JSON under the key "uri".
         */
        public Builder setData(String paramString)
        {
            this.mUri = paramString;
            return this;
        }

        public Builder setValue(String paramString)
        {
            this.mValue = paramString;
            return this;
        }
    }
}
