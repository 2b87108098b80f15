package common;

import androidx.appcompat.app.AppCompatActivity;

/**
 * Base of the video players: tag names the screen in its log lines.
 */
public abstract class BaseActivity extends AppCompatActivity {
    public final String tag = getClass().getSimpleName();
}
