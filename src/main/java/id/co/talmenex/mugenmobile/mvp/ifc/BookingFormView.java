/*
 * Screen that gets a booking's server message, flagged true on success.
 */
package id.co.talmenex.mugenmobile.mvp.ifc;

public interface BookingFormView extends ProgressView {
    void onBookingMessage(String message, boolean success);
}
