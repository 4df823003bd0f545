/*
 * Packs a list of shortcut entries into one JSON string for the launcher. Each entry's convertJson
 * result is added to an array, and the array is stored as a string under "shortcut". For example,
 * one entry gives {"shortcut":"[{\"id\":1,\"type\":1,...}]"}. A null or empty list returns null,
 * and so does a serialisation error.
 */
package com.evmerel.widget.common.util;

import java.util.Iterator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public final class WidgetDeepShortcutsUtils
{
  public static String buildDeepShortcut(List<WidgetDeepShortcutInfo> paramList)
  {
    JSONObject localJSONObject;
    if (paramList == null)
      return null;
    try
    {
      JSONArray localJSONArray = new JSONArray();
      Iterator localIterator = paramList.iterator();
      while (localIterator.hasNext())
        localJSONArray.put(((WidgetDeepShortcutInfo)localIterator.next()).convertJson());
      // An empty list yields an empty array and falls through to return null, not an empty
      // payload.
      if (localJSONArray.length() > 0)
      {
        localJSONObject = new JSONObject();
        // The array is stored as its string form, so the receiver must parse the "shortcut" value
        // a second time.
        localJSONObject.put("shortcut", localJSONArray.toString());
        String str = localJSONObject.toString();
        return str;
      }
    }
    catch (Exception localException)
    {
      VivoLog.d("WidgetDeepShortcutsUtils", "buildDeepShortcut error " + localException.getMessage(), localException);
    }
    return null;
  }
}
