/*
 * Checks the home screen's navigation drawer. It reads the drawer's rows and taps them, checking
 * the highlight that marks the selected category and the screen each tap opens. The row helper
 * idles the main looper before each lookup, so the rebinds caused by a tap or a returned result
 * have been applied when a row is read. The tests share the home and drawer fields, and they rely
 * on the order of the taps, because each tap changes the highlight that later checks expect.
 */
package gr.callavex.next.fragment.category;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import gr.callavex.next.R;
import gr.callavex.next.activity.agenda.AgendaActivity;
import gr.callavex.next.activity.filterInstallation.scanner.FilterInstallationScannerActivity;
import gr.callavex.next.activity.home.HomeActivity;
import gr.callavex.next.activity.inbox.InboxActivity;
import gr.callavex.next.activity.questions.QuestionsActivity;
import gr.callavex.next.activity.speakers.SpeakersActivity;
import gr.callavex.next.testing.AppTest;
import gr.callavex.next.testing.HomeScreen;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

public class CategoryFragmentTest extends AppTest {

    private HomeActivity home;
    private CategoryFragment drawer;

    private View row(int position) {
        shadowOf(Looper.getMainLooper()).idle();
        // findViewHolderForAdapterPosition returns only rows that are laid out, so the positions
        // read here must be on screen.
        return drawer.recyclerView.findViewHolderForAdapterPosition(position).itemView;
    }

    private boolean highlighted(int position) {
        // A row counts as highlighted when its name text uses the color
        // color_navigation_ic_drawer.
        return ((TextView) row(position).findViewById(R.id.nameOfCategoryTextView)).getCurrentTextColor()
                == ContextCompat.getColor(home, R.color.color_navigation_ic_drawer);
    }

    private String tap(int position) {
        row(position).performClick();
        Intent next = shadowOf(home).getNextStartedActivity();
        // Returns the started class name, or the action of an implicit intent such as a permission
        // request, or null when nothing started.
        return next == null ? null : next.getComponent() == null ? next.getAction() : next.getComponent().getClassName();
    }

    @Test
    public void drawerListsTheCategoriesAndOpensTheirScreens() {
        // The location permissions are granted before home is built, so home starts with them
        // already held.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        home = HomeScreen.ofStoredMember();
        // The drawer is held by the framework FragmentManager, not the support one used for home's
        // pages.
        drawer = (CategoryFragment) home.getFragmentManager().findFragmentById(R.id.fragment_drawer);

        // six categories and the footer, each with its name and icon, info highlighted
        String[] names = home.getResources().getStringArray(R.array.category_names);
        int[] icons = {R.mipmap.ic_alert_error_pressed, R.drawable.drawable_agenda_state, R.drawable.drawable_speakers_state,
                R.drawable.drawable_alert_state, R.drawable.drawable_filter_state, R.mipmap.ic_question};
        // 7 items are the six categories plus the footer.
        assertEquals(7, drawer.recyclerView.getAdapter().getItemCount());
        for (int i = 0; i < 6; i++) {
            assertEquals(names[i], ((TextView) row(i).findViewById(R.id.nameOfCategoryTextView)).getText().toString());
            // getCreatedFromResId gives the resource the icon was loaded from, so each row is
            // matched to its expected drawable or mipmap.
            assertEquals(icons[i], shadowOf(((ImageView) row(i).findViewById(R.id.iconOfCategoryImageView)).getDrawable()).getCreatedFromResId());
            assertEquals(i == 0, highlighted(i));
        }

        // info rebuilds the drawer and stays home
        assertNull(tap(0));
        assertTrue(highlighted(0));

        // agenda opens and highlights; coming back refreshes the list to info
        assertEquals(AgendaActivity.class.getName(), tap(1));
        assertTrue(highlighted(1));
        // The selected row's icon carries no color filter.
        assertNull(((ImageView) row(1).findViewById(R.id.iconOfCategoryImageView)).getColorFilter());
        // Returning a cancelled result from the agenda makes home refresh the drawer, so the
        // highlight moves back to info.
        shadowOf(home).receiveResult(new Intent(home, AgendaActivity.class), HomeActivity.RESULT_CANCELED, null);
        assertTrue(highlighted(0));
        assertFalse(highlighted(1));

        assertEquals(SpeakersActivity.class.getName(), tap(2));
        assertEquals(InboxActivity.class.getName(), tap(3));
        assertEquals(QuestionsActivity.class.getName(), tap(5));

        // the LED filter asks for the camera first and opens the scanner once it is granted
        assertEquals("android.content.pm.action.REQUEST_PERMISSIONS", tap(4));
        // With CAMERA not granted, tapping the filter row starts Android's permission request
        // intent instead of the scanner.
        assertEquals(Manifest.permission.CAMERA, shadowOf(home).getLastRequestedPermission().requestedPermissions[0]);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        // Calling onRequestPermissionsResult directly with a grant stands in for the user's answer
        // to the permission dialog.
        home.onRequestPermissionsResult(home.REQUEST_CAMERA, new String[]{Manifest.permission.CAMERA},
                new int[]{PackageManager.PERMISSION_GRANTED});
        assertEquals(FilterInstallationScannerActivity.class.getName(),
                shadowOf(home).getNextStartedActivity().getComponent().getClassName());
    }
}
