/*
 * Splits the same kinds of callbacks as EverHandler into small nested interfaces by concern;
 * EverHandler does not extend them, so the two sets are independent.
 */
package com.zenrarex.movielibrary.app.system.handlers;

public class Handlers {
  /**
   * With no access modifier, these nested interfaces are visible only inside this package.
   */
  interface ActionHandler {
    void onAction(int actionKey, String[] params);
  }

  interface switchHandler {
    void onSwitch(String action);

    void onSwitchRoll(int cardId, String optionId);
  }

  interface SearchHandler {
    void onFilter(String filter, int count);

    void onSearch(String search);

    void onCursorChange(int cursor);

    void onClear();
  }

  interface ControlHandler {
    void onMenu();

    void onBack();

    void onSettings();
  }

  interface SortHandler {
    void onSort(String sortBy);
  }

  interface PageHandler {
    void onPageNext();

    void onPagePrevious();

    void onPageScrollNext();

    void onPageScrollPrevious();
  }

  interface DialogHandler {
    void onDialogShow(int dialogId);

    void onDialogDismiss(int dialogId);

    void onDialogAction(int dialogId, int actionKey, String[] params);
  }

  interface DataHandler {

    /**
     * Unlike EverHandler.onDataLoaded, the third argument here is a boolean highlight rather than
     * an Object sortBy.
     */
    void onDataLoaded(Object panel, Object data, boolean highlight);
  }
}
