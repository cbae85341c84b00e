/*
 * Implements every EverHandler callback as an empty method, so an instance can stand wherever a
 * handler is required and all events are silently ignored.
 */
package com.zenrarex.movielibrary.app.system.handlers;

/**
 * Subclasses can override only the callbacks they need and inherit no-ops for the rest.
 */
public class EmptyHandler implements EverHandler {

  @Override
  public void onAction(int actionKey, String[] params) {
  }

  @Override
  public void onClear() {
  }

  @Override
  public void onFilter(String filter, int count) {
  }

  @Override
  public void onSearch(String search) {
  }

  @Override
  public void onSwitch(String action) {
  }

  @Override
  public void onBack() {
  }

  @Override
  public void onMenu() {
  }

  @Override
  public void onDataLoaded(Object panel, Object data, Object sortBy) {
  }

  @Override
  public void onDataSelected(Object data) {
  }

  @Override
  public void onPageNext() {
  }

  @Override
  public void onPagePrevious() {
  }

  @Override
  public void onPageScrollNext() {
  }

  @Override
  public void onPageScrollPrevious() {
  }

  @Override
  public void onSort(String sortBy) {
  }

  @Override
  public void onCursorChange(int newMode) {
  }

  @Override
  public void onModeChange(int newMode) {
  }

  /**
   * The third parameter is named keys here but params in EverHandler; Java matches overrides by
   * parameter types only.
   */
  @Override
  public void onDialogAction(int dialogId, int actionId, String[] keys) {
  }

  @Override
  public void onDialogDismiss(int dialogId) {
  }

  @Override
  public void onDialogShow(int dialogId) {
  }

  @Override
  public void onSwitchRoll(int cardId, String optionId) {
  }

  @Override
  public void onSettings() {
  }
}
