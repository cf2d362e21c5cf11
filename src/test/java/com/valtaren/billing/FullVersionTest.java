/*
 * Drives MainActivity under Robolectric to check how the full version is bought, restored and
 * applied. Before each test BillingClient.ownedPurchase is null and two events are seeded for
 * today; storeReportsPurchase fills that static field with an owned record. premiumParts walks
 * each licensed feature (drawer row, reminder-kind spinner, agenda widget, the password screens'
 * ad containers) and joins them into one string, so a single assertEquals compares the unpaid and
 * paid outcomes. The Amazon test changes the installer package, which routes buying through the
 * Amazon SDK instead.
 */
package com.valtaren.billing;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.Spinner;
import android.widget.TextView;

import com.valtaren.weekyplanner.AppClass;
import com.valtaren.weekyplanner.Elemento;
import com.valtaren.weekyplanner.MainActivity;
import com.valtaren.weekyplanner.PasswordGet;
import com.valtaren.weekyplanner.PasswordSet;
import com.valtaren.weekyplanner.R;
import com.valtaren.weekyplanner.Screens;
import com.valtaren.weekyplanner.WidgetService;
import com.valtaren.weekyplanner.calendar.AppUtils;

import com.amazon.device.iap.internal.model.PurchaseResponseBuilder;
import com.amazon.device.iap.internal.model.ReceiptBuilder;
import com.amazon.device.iap.internal.model.UserDataBuilder;
import com.amazon.device.iap.model.ProductType;
import com.amazon.device.iap.model.PurchaseResponse;
import com.amazon.device.iap.model.Receipt;
import com.amazon.device.iap.model.RequestId;

import java.util.Calendar;
import java.util.Date;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

/** Buying and restoring the full version from MainActivity, and what the licence unlocks. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class FullVersionTest {
    Context context;

    @Before
    public void setUp() {
        Screens.hostSetup();
        context = RuntimeEnvironment.getApplication();
        // Static state outlives a test, so it is reset here and again in tearDown; otherwise one
        // test's purchase would license the next.
        BillingClient.ownedPurchase = null;
        // two events today, for the agenda widget's rows
        int today = AppUtils.daysSince1973(Calendar.getInstance());
        // Both events use today's day index, so the widget built with the "today" extra can list
        // them; the paid test expects "Dentist" as its first row.
        for (String title : new String[]{"Dentist", "Gym"})
            ((AppClass) context).getEventDataSource().insert(new Elemento(title, today, 600, today, 660,
                    "", 0xff3f51b5, "", "", "false", "", "", "", 0, 0, -1, -1, 0));
    }

    @After
    public void tearDown() {
        BillingClient.ownedPurchase = null;
    }

    /** The store reports the full version bought, its record signed with the payload the app sends. */
    void storeReportsPurchase() {
        // The record is built from LicenseManager's own SKU and purchase token plus the app's
        // package name, with the current time as its purchase time.
        BillingClient.ownedPurchase = new PurchaseRecord(LicenseManager.getFullAppSku(context), "order-1",
                context.getPackageName(), System.currentTimeMillis(), 0, LicenseManager.createPurchaseToken(context));
    }

    MainActivity start() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Lets posted work, such as the restore done at start, finish before the test reads any
        // view.
        Screens.settle();
        return activity;
    }

    RecyclerView openDrawer(MainActivity activity) {
        ((DrawerLayout) activity.findViewById(R.id.drawer_layout)).openDrawer(GravityCompat.START);
        Screens.settle();
        return (RecyclerView) activity.findViewById(R.id.drawer_list);
    }

    String buyRow(RecyclerView drawer) {
        // Position 2 of the drawer list is the buy row; the tests expect it to read "Buy the full
        // version" when unlicensed and "Full version" when licensed.
        return ((TextView) drawer.findViewHolderForAdapterPosition(2).itemView.findViewById(R.id.rowText)).getText().toString();
    }

    /** Each premium part as the user meets it: drawer row, reminder kinds, agenda widget, password screens' ads. */
    String premiumParts(MainActivity activity) {
        String drawer = buyRow(openDrawer(activity));

        // onNewIntent is invoked by reflection with a "newevent" extra; this opens the fragment
        // tagged "edit", whose idNotType2 spinner lists the reminder kinds: 1 unpaid, 4 paid.
        ReflectionHelpers.callInstanceMethod(activity, "onNewIntent", ReflectionHelpers.ClassParameter.from(Intent.class, new Intent().putExtra("newevent", 1)));
        Screens.settle();
        Spinner kinds = (Spinner) activity.getSupportFragmentManager().findFragmentByTag("edit").getView().findViewById(R.id.idNotType2);

        Intent today = new Intent().putExtra("today", 0);
        WidgetService service = Robolectric.buildService(WidgetService.class, today).create().get();
        android.widget.RemoteViewsService.RemoteViewsFactory widget = service.onGetViewFactory(today);
        // Called before getCount and getViewAt so the factory has loaded its rows before they are
        // counted.
        widget.onDataSetChanged();
        String row0 = texts(widget.getViewAt(0).apply(context, new FrameLayout(context)), new StringBuilder()).toString();
        // Keeps only the first bracketed text: "[A][B]" becomes "[A]". If there is no ']', indexOf
        // gives -1 and the result is "".
        row0 = row0.substring(0, row0.indexOf(']') + 1); // its first text

        return drawer + " | reminder kinds " + kinds.getAdapter().getCount() + " | widget " + widget.getCount() + " "
                + row0 + " | ads " + ads(PasswordGet.class) + ads(PasswordSet.class);
    }

    /** The texts of a widget row (not attached to a window, so Screens.texts sees nothing shown). */
    StringBuilder texts(View v, StringBuilder out) {
        // Hidden views are skipped along with their children, and empty TextViews add nothing, so
        // only visible text is collected.
        if (v.getVisibility() != View.VISIBLE) return out;
        if (v instanceof TextView && ((TextView) v).length() > 0) out.append('[').append(((TextView) v).getText()).append(']');
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) texts(((ViewGroup) v).getChildAt(i), out);
        return out;
    }

    int ads(Class<? extends Activity> screen) {
        Activity a = Robolectric.buildActivity(screen).setup().get();
        // The child counts of both screens are concatenated by the caller: "11" means one ad view
        // on each screen, "00" means none on either.
        return ((ViewGroup) a.findViewById(R.id.viewPubli)).getChildCount();
    }

    @Test
    public void buyFromDrawerUnpaidFailsAndNothingUnlocks() throws Exception {
        MainActivity activity = start();
        RecyclerView drawer = openDrawer(activity);
        drawer.findViewHolderForAdapterPosition(2).itemView.performClick();
        Screens.settle();
        Screens.shot(activity, "billing_buy_unpaid");

        // With no owned purchase, the buy flow ends in this toast and no licence is granted; the
        // widget then shows a single row, the trial-ended message.
        assertEquals("Error purchasing: BillingResult: Billing service unavailable on device. (response: 3)",
                ShadowToast.getTextOfLatestToast());
        assertFalse(LicenseManager.WeeklyPlannerStore.isLicensed(context));
        assertEquals("Buy the full version | reminder kinds 1 | widget 1 [The trial period has ended.\nBuy the full version] | ads 11",
                premiumParts(activity));
    }

    @Test
    public void purchaseReportedByStoreUnlocksPremiumParts() throws Exception {
        MainActivity activity = start();
        storeReportsPurchase();
        RecyclerView drawer = openDrawer(activity);
        drawer.findViewHolderForAdapterPosition(2).itemView.performClick();
        Screens.settle();
        Screens.shot(activity, "billing_buy_paid");

        assertTrue(LicenseManager.WeeklyPlannerStore.isLicensed(context));
        assertEquals("Full version | reminder kinds 4 | widget 2 [Dentist] | ads 00", premiumParts(activity));
    }

    @Test
    public void restoreAtStartKeepsOrRemovesLicenceAsInventorySays() {
        storeReportsPurchase();
        // Two starts in a row check that a licence restored from the same inventory survives a
        // second restore; clearing ownedPurchase makes the next start revoke it.
        assertEquals("Full version", buyRow(openDrawer(start())));
        assertEquals("Full version", buyRow(openDrawer(start())));
        assertTrue(LicenseManager.WeeklyPlannerStore.isLicensed(context));

        BillingClient.ownedPurchase = null;
        assertEquals("Buy the full version", buyRow(openDrawer(start())));
        assertFalse(LicenseManager.WeeklyPlannerStore.isLicensed(context));
    }

    @Test
    public void onAmazonInstallBuyGoesThroughTheAmazonSdk() {
        // With Amazon's store as the installer, the owned record set next licenses nothing, and no
        // error toast appears because buying goes through the Amazon SDK.
        context.getPackageManager().setInstallerPackageName(context.getPackageName(), "com.amazon.venezia");
        storeReportsPurchase(); // the Play stand-in is not asked
        MainActivity activity = start();
        openDrawer(activity).findViewHolderForAdapterPosition(2).itemView.performClick();
        Screens.settle();
        assertFalse(LicenseManager.WeeklyPlannerStore.isLicensed(context));
        assertEquals(null, ShadowToast.getTextOfLatestToast());

        // the SDK answers the purchase to the listener the app registered
        Receipt receipt = new ReceiptBuilder().setReceiptId("r1").setSku(LicenseManager.getFullAppSku(context))
                .setProductType(ProductType.ENTITLED).setPurchaseDate(new Date()).build();
        // The response is SUCCESSFUL and carries an ENTITLED receipt for the full-app SKU;
        // isLicensed turns true only once it has been delivered.
        com.amazon.device.iap.internal.d.e().a().onPurchaseResponse(new PurchaseResponseBuilder().setRequestId(new RequestId())
                .setRequestStatus(PurchaseResponse.RequestStatus.SUCCESSFUL).setReceipt(receipt)
                .setUserData(new UserDataBuilder().setUserId("u1").setMarketplace("US").build()).build());
        assertTrue(LicenseManager.WeeklyPlannerStore.isLicensed(context));
    }
}
