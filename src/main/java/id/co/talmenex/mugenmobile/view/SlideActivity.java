/*
 * Intro carousel for the first launch. Slides come from a string-array resource, and a single
 * button advances the position, labelled next until the last slide and start there. A tap on the
 * last slide clears the first-launch flag, opens WelcomeActivity and finishes this screen so that
 * Back cannot return to the slides.
 */
package id.co.talmenex.mugenmobile.view;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import id.co.talmenex.mugenmobile.R;
import id.co.talmenex.mugenmobile.utility.PreferenceManager;

/**
 * The intro slides of the first launch. Past the last one the first-launch flag is cleared and
 * the welcome screen opens.
 */
public class SlideActivity extends AppCompatActivity {

    private String[] slides;
    private int position = 0;
    private TextView tv_slide;
    private Button btn_next;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_slide);

        slides = getResources().getStringArray(R.array.intro_slides);
        tv_slide = findViewById(R.id.tv_slide);
        btn_next = findViewById(R.id.btn_next);
        showSlide();

        btn_next.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // With n slides, taps on positions 0 to n-2 advance. With 3 slides, for example,
                // the tap made while position is 2 launches the welcome screen.
                if (position < slides.length - 1) {
                    position++;
                    showSlide();
                } else {
                    launchHomeScreen();
                }
            }
        });
    }

    private void showSlide() {
        tv_slide.setText(slides[position]);
        btn_next.setText(position < slides.length - 1 ? R.string.next : R.string.start);
    }

    private void launchHomeScreen() {
        new PreferenceManager(this).setFirstTimeLaunch(false);
        startActivity(new Intent(this, WelcomeActivity.class));
        finish();
    }
}
