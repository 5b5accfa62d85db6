package id.co.talmenex.mugenmobile.mvp.ifc;

import com.hannesdorfmann.mosby3.mvp.MvpView;

/**
 * A screen that shows a progress dialog while the backend answers.
 */
public interface ProgressView extends MvpView {
    void showProgress();

    void hideProgress();
}
