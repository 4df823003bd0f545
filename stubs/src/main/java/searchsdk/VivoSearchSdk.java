// Stand-in for the vivo global-search app's search SDK (searchsdk.VivoSearchSdk): searches the list of
// items it is given (what the phone holds) for the keyword and answers the hits as a JSON array.
package searchsdk;

import android.content.Context;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public final class VivoSearchSdk {
    public static final int STATE_DISCONNECTED = 0;
    public static final int STATE_CONNECTED = 1;

    public interface SearchSdkCallback {
        void onSuccess(String searchKeyword, String searchResult);

        void onServerError(String message);

        void onLocalSuccess(String message);

        void onError(String searchKeyword, int errorCode, int extraCode, String message);

        void onServerSuccess(String message);
    }

    // told when the connection to the global-search app comes and goes
    public interface SearchStateListener {
        void onStateChanged(int state);
    }

    private static VivoSearchSdk instance;

    private final List<String> items = new ArrayList<>();
    private SearchSdkCallback callback;
    private boolean connected;

    public static synchronized VivoSearchSdk getInstance() {
        if (instance == null) {
            instance = new VivoSearchSdk();
        }
        return instance;
    }

    // what the global-search app has indexed on the phone
    public synchronized void setItems(List<String> list) {
        items.clear();
        items.addAll(list);
    }

    public void init(Context context, String callerPackage, SearchStateListener listener) {
        connected = true;
        if (listener != null) {
            listener.onStateChanged(STATE_CONNECTED);
        }
    }

    public void setSearchCallback(SearchSdkCallback searchCallback) {
        callback = searchCallback;
    }

    public boolean isAvailable() {
        return connected;
    }

    public void search(String callerPackage, String keyword) {
        SearchSdkCallback cb = callback;
        if (cb == null) {
            return;
        }
        JSONArray hits = new JSONArray();
        if (keyword != null && !keyword.trim().isEmpty()) {
            String key = keyword.trim().toLowerCase(Locale.ROOT);
            try {
                synchronized (this) {
                    for (String item : items) {
                        if (item.toLowerCase(Locale.ROOT).contains(key)) {
                            hits.put(new JSONObject().put("title", item));
                        }
                    }
                }
            } catch (JSONException e) {
                cb.onError(keyword, 1, 0, e.getMessage());
                return;
            }
        }
        cb.onSuccess(keyword, hits.length() == 0 ? "" : hits.toString());
    }
}
