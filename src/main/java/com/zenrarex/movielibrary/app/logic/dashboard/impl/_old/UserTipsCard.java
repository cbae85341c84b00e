/*
 * Builds a dashboard card from user tips: create() loads them through EverUserTips and adds one
 * detail row per tip, yielding no card when the list is empty.
 */
package com.zenrarex.movielibrary.app.logic.dashboard.impl._old;

import com.zenrarex.movielibrary.app.logic.EverUserTips;
import com.zenrarex.movielibrary.app.logic.dashboard.CardModule;
import com.zenrarex.movielibrary.app.view.CardView;
import com.zenrarex.movielibrary.app.view._View;
import com.zenrarex.movielibrary.data.UserTip;

import java.util.List;

public class UserTipsCard extends CardModule {

  public final static int MODULE_USER_TIPS = 1414;

  @Override
  public int id() {
    // A value stored under ID must be an Integer, since it is cast and unboxed; otherwise the id
    // is 1414.
    return getProperties().has("ID") ? (Integer) getProperties().get("ID") : MODULE_USER_TIPS;
  }

  @Override
  public String title() {
    return "User tips";
  }

  @Override
  public CardView create() {

    EverUserTips tips = new EverUserTips(getApp());
    List<UserTip> tipList = tips.getUserTips();

    CardView card;
    // Returns null rather than an empty card, so callers must check the result.
    if (tipList.size() == 0) {
      card = null;
    } else {

      card = new CardView.CardViewBuilder().handler(getHandler()).header(false).content(false).detail(true).build(getActivity());
              
      for (UserTip tip : tipList) {
        card.addDetailView(tip.getId(), new String[] {}, // no params
                _View.createOutputView(getActivity(), tip.getText()));
      }
    }

    return card;
  }
}
