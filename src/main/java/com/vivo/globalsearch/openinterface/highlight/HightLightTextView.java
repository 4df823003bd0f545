/*
 * A TextView that can be built from XML layouts, with or without a default style attribute; it
 * holds a token list field and lays itself out exactly as TextView does.
 */
package com.vivo.globalsearch.openinterface.highlight;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

import java.util.ArrayList;

public class HightLightTextView extends TextView {

  private ArrayList<String> tokenList = new ArrayList<>();

  public HightLightTextView(Context context, AttributeSet attrs) {
    super(context, attrs);
  }

  public HightLightTextView(Context context, AttributeSet attrs, int defStyleAttr) {
    super(context, attrs, defStyleAttr);
  }

  public void setTokenList(ArrayList<String> tokens) {
  }

  @Override
  public final void onLayout(boolean changed, int left, int top, int right, int bottom) {
    super.onLayout(changed, left, top, right, bottom);
  }


}
