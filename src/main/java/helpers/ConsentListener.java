/*
 * Callbacks for ConsentForm: Yes calls onConsentGiven, and No calls onConsentRefused.
 */
package helpers;

public interface ConsentListener {
    void onConsentGiven();

    void onConsentRefused();
}
