/* Stand-in for the JD Kepler SDK, not served: status of opening a JD page (3 opened, 4 could not open). */
package com.kepler.jd.Listener;

public interface OpenAppAction {
    void onStatus(int status);
}
