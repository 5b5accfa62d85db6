/*
 * Service screen contract filled by ServicePresenter: card number and image with banners, the
 * unread count, contacts grouped by header, and booking results. setService's ktp_url receives the
 * response's card_image.
 */
package id.co.talmenex.mugenmobile.mvp.ifc;

import id.co.talmenex.mugenmobile.model.Banner;
import id.co.talmenex.mugenmobile.model.CallFriend;

import java.util.HashMap;
import java.util.List;

public interface ServiceView extends ProgressView {
    void initObjects();

    boolean checkConnection();

    void setService(String no_kartu, String ktp_url, List<Banner> bannerList);

    void setTotalUnread(int total_unread);

    void setCallFriend(List<String> listDataHeader, HashMap<String, List<CallFriend>> listDataChild);

    void onBookingMessage(String msg, boolean isValidated);
}
