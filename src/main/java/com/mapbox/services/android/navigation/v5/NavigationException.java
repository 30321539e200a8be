package com.mapbox.services.android.navigation.v5;

/**
 * Unchecked, so navigation code can throw it without declaring it in method signatures.
 */
public class NavigationException extends RuntimeException {

  /**
   * Accepts a custom message and passes it along to {@link RuntimeException}.
   *
   * @param message relating to why {@link NavigationException} was thrown.
   */
  public NavigationException(String message) {
    super(message);
  }
}
