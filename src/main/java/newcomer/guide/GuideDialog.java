package newcomer.guide;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Rect;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.torviria.widget.button.VButton;
import com.torviria.widget.sheet.VBottomSheet;
import com.vivo.suggestion.component.R;
import com.vivo.suggestion.component.widget.utils.SuggestionWidgetUtils;
import com.vivo.suggestion.component.widget.view.CusLottieAnimationView;
import com.vivo.suggestion.component.widget.view.SuggestionPageIndicator;
import com.vivo.suggestion.component.widget.view.WorkSpace;
import com.vivo.suggestion.component.widget.view.guide.NewComerGuideView;

import java.util.List;

import org.json.JSONObject;

import core.AppContext;
import app.log.NightModeUtils;
import app.log.ReflectGsonUtils;
import dispatch.ActionDispatcher;
import locator.ServiceLocator;
import logging.LogHelper;
import model.GuideItem;
import widgetstyle.UiStyleManager;

public final class GuideDialog implements UiStyleManager.UiStyleListener {
    
    public static volatile GuideDialog instance = null;
    
    public Context context = null;
    public WindowManager windowManager = null;
    public View view = null;
    public VBottomSheet bottomSheet;
    public View backgroundView;
    public WorkSpace workSpace;
    public GuideAdapter adapter;
    public final int lastSelectedPosition = -1;
    public int selectedPosition = 0;
    
    public WindowManager.LayoutParams layoutParams;
    public SuggestionPageIndicator pageIndicator;
    public boolean isCollapsed = false;
    public final GuideDialog.DismissReceiver dismissReceiver = new GuideDialog.DismissReceiver();
    public GuideListener listener;
    public VButton actionButton;
    
    public GuideDialog() {
        context = DensityUtils.createDensityContext(AppContext.context);
    }
    
    public static GuideDialog getInstance() {
        if (instance == null) {
            synchronized (GuideDialog.class) {
                if (instance == null) {
                    instance = new GuideDialog();
                }
            }
        }
        return instance;
    }
    
    public void dismiss() {
        ReflectGsonUtils.logInfo("BottomSheelDialog", "dismiss");
        if (bottomSheet != null && bottomSheet.getVisibility() == View.VISIBLE) {
            ReflectGsonUtils.logDebug("BottomSheelDialog", "dismiss BottomSheetDrag start! " + listener);
            try {
                context.unregisterReceiver(dismissReceiver);
                ReflectGsonUtils.logDebug("BottomSheelDialog", "unRegisterPhoneStateBroadcast");
            } catch (Exception e) {
                LogHelper.logException(e, new StringBuilder("unRegisterPhoneStateBroadcast error:"), "BottomSheelDialog");
            }
            RecyclerView.ViewHolder currentHolder = workSpace.getCurrentViewHolder();
            if (currentHolder != null) {
                ((GuideViewHolder) currentHolder).stopAnimation();
            }
            bottomSheet.hide();
            UiStyleManager.unregisterNightModeObserver(this);
            if (listener != null) {
                NewComerGuideView guideView = (NewComerGuideView) listener;
                ReflectGsonUtils.logDebug("NewComerGuideView", "onGuideHide");
                getInstance().listener = null;
                ReflectGsonUtils.logDebug("BottomSheelDialog", "removeOnGuideListener");
                try {
                    JSONObject object = new JSONObject();
                    object.put("subClickType", 1);
                    object.put("subData", "");
                    ((ActionDispatcher) ServiceLocator.get()).dispatch(guideView.widgetBean, object.toString());
                } catch (Exception e) {
                    ReflectGsonUtils.logWarn("NewComerGuideView", "onGuideHide error:" + e.getMessage());
                }
            }
        }
    }
    
    public void addOnGuideListener(GuideListener guideListener) {
        ReflectGsonUtils.logDebug("BottomSheelDialog", "addOnGuideListener " + guideListener);
        listener = guideListener;
    }

    public void show() {
        ReflectGsonUtils.logInfo("BottomSheelDialog", "show");
        if (view != null && view.isAttachedToWindow()) {
            ReflectGsonUtils.logDebug("BottomSheelDialog", "is showing, return");
            return;
        }
        if (windowManager == null) {
            windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
            layoutParams = new WindowManager.LayoutParams();
            layoutParams.setFitInsetsTypes(0);
            layoutParams.layoutInDisplayCutoutMode = 1;
            layoutParams.format = -3;
            layoutParams.width = -1;
            layoutParams.height = -1;
            layoutParams.gravity = 17;
            layoutParams.setTitle("suggestion_guide");
        }
        View hostView = SuggestionWidgetUtils.hostView;
        if (hostView != null && hostView.getWindowToken() != null) {
            // 挂在桌面窗口上的子窗口
            layoutParams.type = WindowManager.LayoutParams.TYPE_APPLICATION_PANEL;
            layoutParams.token = hostView.getWindowToken();
        } else {
            layoutParams.type = WindowManager.LayoutParams.TYPE_APPLICATION;
            layoutParams.token = null;
        }
        view = LayoutInflater.from(context).inflate(R.layout.layout_guide_dialog, null);
        backgroundView = view.findViewById(R.id.guide_bg);
        bottomSheet = view.findViewById(R.id.guide_sheet);
        View content = LayoutInflater.from(context).inflate(R.layout.layout_guide_content, null);
        workSpace = content.findViewById(R.id.guide_pager);
        pageIndicator = content.findViewById(R.id.guide_indicator);
        VButton nextButton = content.findViewById(R.id.guide_next);
        actionButton = content.findViewById(R.id.guide_skip);
        adapter = new GuideAdapter();
        adapter.items = java.util.Arrays.asList(
                new GuideItem("guide_ai_service", context.getString(R.string.newcomer_guide_ai_service_desc),
                        context.getString(R.string.guide_card_switch_desc)),
                new GuideItem("guide_authorization", context.getString(R.string.newcomer_guide_switch_service_desc),
                        context.getString(R.string.guide_service_authorization_desc)));
        selectedPosition = 0;
        workSpace.setAdapter(adapter);
        workSpace.mPageChangeCallbacks.mCallbacks.add(new PageChangeListener(this, nextButton));
        pageIndicator.setCount(adapter.getItemCount());
        pageIndicator.setSelection(0);
        nextButton.setText(context.getString(R.string.next_step));
        nextButton.setOnClickListener(new NextStepClickListener(this));
        actionButton.setText(context.getString(R.string.jump_over));
        actionButton.setOnClickListener(new DismissClickListener(this));
        bottomSheet.setContentView(content);
        bottomSheet.setCloseButtonClickListener(new CloseClickListener(this));
        bottomSheet.attachContent();
        bottomSheet.getBehavior().callbacks.add(new SheetStateCallback(this));
        view.addOnUnhandledKeyEventListener(new BackKeyDismissListener(this));
        applyNightMode(NightModeUtils.isNightModeUsed(context));
        UiStyleManager.registerNightModeObserver(this);
        try {
            IntentFilter filter = new IntentFilter();
            filter.addAction(Intent.ACTION_SCREEN_OFF);
            filter.addAction(Intent.ACTION_CLOSE_SYSTEM_DIALOGS);
            filter.addAction("android.intent.action.PHONE_STATE");
            context.registerReceiver(dismissReceiver, filter);
            ReflectGsonUtils.logDebug("BottomSheelDialog", "registerPhoneStateBroadcast");
        } catch (Exception e) {
            LogHelper.logException(e, new StringBuilder("registerPhoneStateBroadcast error:"), "BottomSheelDialog");
        }
        try {
            windowManager.addView(view, layoutParams);
        } catch (Exception e) {
            LogHelper.logException(e, new StringBuilder("addView error:"), "BottomSheelDialog");
            return;
        }
        bottomSheet.setVisibility(View.VISIBLE);
        if (listener instanceof NewComerGuideView) {
            ((NewComerGuideView) listener).onGuideShow();
        }
    }

    public void applyNightMode(boolean nightMode) {
        if (nightMode) {
            pageIndicator.customSelectedColorId = R.color.color_e6FFFFFF;
            pageIndicator.customUnselectedColorId = R.color.color_66FFFFFF;
            pageIndicator.customSelectedColor = -1728053248;
            pageIndicator.customUnselectedColor = 1275068416;
            pageIndicator.updateColors();
            pageIndicator.updateFadeColors();
            pageIndicator.invalidate();
            actionButton.setFillColor(context.getColor(R.color.color_1FFFFFFF));
            actionButton.titleView.setTextColor(context.getColor(R.color.color_f2FFFFFF));
        } else {
            pageIndicator.customSelectedColorId = R.color.color_99000000;
            pageIndicator.customUnselectedColorId = R.color.color_4d000000;
            pageIndicator.customSelectedColor = -1728053248;
            pageIndicator.customUnselectedColor = 1275068416;
            pageIndicator.updateColors();
            pageIndicator.updateFadeColors();
            pageIndicator.invalidate();
            actionButton.setFillColor(context.getColor(R.color.color_0a000000));
            actionButton.titleView.setTextColor(context.getColor(R.color.color_cc000000));
        }
        backgroundView.setBackground(bottomSheet.getTitleTextView().getBackground());
    }

    @Override
    public void onStyleRefresh() {

    }

    @Override
    public void onNightModeChanged(boolean nightMode, boolean isTrimmed) {
        ReflectGsonUtils.logDebug("BottomSheelDialog", "onNightModeChange:" + nightMode);
        applyNightMode(nightMode);
        adapter.notifyDataSetChanged();
    }

    @Override
    public void onBlurTypeChanged(int type) {

    }

    @Override
    public void onBlurSwitchChanged(boolean disableBlur) {

    }

    @Override
    public void onWidgetLocationChanged(Rect location) {

    }

    @Override
    public void onWidgetResume() {

    }

    @Override
    public void onWidgetPause() {

    }

    @Override
    public void onCornerRadiusChanged(float cornerRadius) {

    }


    public final class DismissReceiver extends BroadcastReceiver {
        public DismissReceiver() {
        }
        
        @Override
        public void onReceive(Context context, Intent intent) {
            ReflectGsonUtils.logDebug("BottomSheelDialog", "action: " + intent.getAction());
            dismiss();
        }
    }
    
    public final class GuideViewHolder extends RecyclerView.ViewHolder {
        public final CusLottieAnimationView animationView;
        public final TextView titleView;
        public final TextView contentView;
        
        public GuideViewHolder(View itemView) {
            super(itemView);
            animationView = itemView.findViewById(R.id.image);
            titleView = itemView.findViewById(R.id.title);
            contentView = itemView.findViewById(R.id.content);
            NightModeUtils.disableNightMode(animationView);
        }
        
        public void stopAnimation() {
            animationView.cancelAnimation();
            ReflectGsonUtils.logDebug("BottomSheelDialog", "stopAnimation " + this);
        }
        
        public void startAnimation() {
            animationView.resumeAnimation();
            ReflectGsonUtils.logDebug("BottomSheelDialog", "startAnimation " + this);
        }
    }
    
    public final class GuideAdapter extends RecyclerView.Adapter<GuideViewHolder> {
        
        public List<GuideItem> items;
        
        @Override
        public GuideViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View itemView = LayoutInflater.from(context).inflate(SuggestionWidgetUtils.getLayoutResource(
                    "apdater_guide"), parent, false);
            return new GuideViewHolder(itemView);
        }
        
        @Override
        public void onViewAttachedToWindow(GuideViewHolder holder) {
            LogHelper.logDebug(new StringBuilder("onViewAttachedToWindow viewHolder:").append(holder)
                    .append(",position:").append(holder.getBindingAdapterPosition()).append(",curSelectedPosition:"),
                    selectedPosition, "BottomSheelDialog");
            if (isCollapsed) {
                int currentPosition = holder.getAbsoluteAdapterPosition();
                if (currentPosition == selectedPosition) {
                    holder.startAnimation();
                }
            }
        }
        
        @Override
        public void onViewDetachedFromWindow(GuideViewHolder holder) {
            ReflectGsonUtils.logDebug("BottomSheelDialog",
                    "onViewDetachedFromWindow viewHolder:" + holder + ",position:" + holder.getBindingAdapterPosition() + ",curSelectedPosition:" + selectedPosition);
            holder.stopAnimation();
        }
        
        @Override
        public void onBindViewHolder(GuideViewHolder holder, int position) {
            LogHelper.logDebug(new StringBuilder("onBindViewHolder viewHolder:").append(holder).append(",position:")
                    .append(position).append(",curSelectedPosition:"), selectedPosition, "BottomSheelDialog");
            GuideItem item = items.get(position);
            if (item != null) {
                boolean isNight = NightModeUtils.isNightModeUsed(context);
                ReflectGsonUtils.logDebug("BottomSheelDialog", LogHelper.buildMessage("bindData position:", position, ",curSelectedPosition:")
                        .append(selectedPosition).append(",isDark:").append(isNight).toString());
                if (isNight) {
                    holder.titleView.setTextColor(context.getColor(R.color.color_e6FFFFFF));
                    holder.contentView.setTextColor(context.getColor(R.color.color_73FFFFFF));
                } else {
                    holder.titleView.setTextColor(context.getColor(R.color.color_000000));
                    holder.contentView.setTextColor(context.getColor(R.color.color_4d000000));
                }
                String path = new StringBuilder().append(item.animationPrefix).append("_")
                        .append(isNight ? "dark" : "light").append(".json").toString();
                holder.animationView.setAnimation(path);
                holder.titleView.setText(item.title);
                holder.contentView.setText(item.content);
            }
            
        }
        
        @Override
        public int getItemCount() {
            return items != null ? items.size() : 0;
        }
    }
    
    public interface GuideListener {
    }
}
