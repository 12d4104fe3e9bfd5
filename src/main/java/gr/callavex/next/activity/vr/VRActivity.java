/*
 * Shows the stored profile's first and last name on the intro layout and, when the next-step
 * button is tapped, opens the login screen and closes itself with RESULT_OK. ButterKnife.bind must
 * run before initLayout, because the two name views are assigned only by that call.
 */
package gr.callavex.next.activity.vr;

import android.content.Intent;
import android.core.common.utils.common.string.StringUtils;
import android.os.Bundle;
import android.support.v7.widget.AppCompatTextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import gr.callavex.next.R;
import gr.callavex.next.activity.common.BaseActivity;
import gr.callavex.next.activity.login.LoginActivity;
import gr.callavex.next.database.ProfileTable;

public class VRActivity extends BaseActivity {
    @BindView(R.id.profileName)
    public AppCompatTextView profileName;

    @BindView(R.id.profileLastName)
    public AppCompatTextView profileLastName;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_intro);
        ButterKnife.bind(this);
        initLayout();
    }

    private void initLayout() {
       // When no profile is stored, the name views keep whatever text the layout gives them.
       if (ProfileTable.getProfile() != null) {
           profileName.setText(StringUtils.getContent(ProfileTable.getProfile().firstName));
           profileLastName.setText(StringUtils.getContent(ProfileTable.getProfile().lastName));
       }
    }

    @OnClick(R.id.nextStepButton)
    public void goToLoginScreen() {
        Intent login = new Intent(VRActivity.this, LoginActivity.class);
        startActivity(login);
        // The result is set before finish, so a screen that started this one for a result receives
        // RESULT_OK.
        setResult(RESULT_OK);
        finish();
    }
}
