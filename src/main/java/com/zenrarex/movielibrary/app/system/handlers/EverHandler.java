/*
 * Declares the full set of UI callbacks (data loading and selection, actions, switches, search and
 * filter, menu and back, paging, sorting, dialogs, cursor and mode changes) that one handler class
 * must implement together.
 */
package com.zenrarex.movielibrary.app.system.handlers;

public interface EverHandler {
  /**
   * panel, data and sortBy are untyped, so implementations must cast them to whatever the caller
   * passes.
   */
  public void onDataLoaded(Object panel, Object data, Object sortBy);

  public void onDataSelected(Object data);

  public void onAction(int actionKey, String[] params);

  public void onSwitch(String action);

  public void onFilter(String filter, int count);

  public void onSearch(String search);

  public void onClear();

  public void onMenu();

  public void onBack();

  public void onPageNext();

  public void onPagePrevious();

  public void onSort(String sortBy);

  public void onSettings();

  public void onDialogShow(int dialogId);

  public void onDialogDismiss(int dialogId);

  public void onDialogAction(int dialogId, int actionKey, String[] params);

  public void onSwitchRoll(int cardId, String optionId);

  public void onCursorChange(int cursor);

  public void onPageScrollNext();

  public void onPageScrollPrevious();

  public void onModeChange(int newMode);
}
