/*
 * Feeds the navigation drawer's RecyclerView. Position 0 is a header row, and positions 1 to 5 are
 * menu rows built from parallel title and icon arrays. onCreateViewHolder and onBindViewHolder
 * delegate to createRow and bindRow, which branch on the view type chosen by getItemViewType. Each
 * holder handles its own clicks by casting the context to PlannerHost and calling the action for
 * its adapter position, so the context passed in must implement PlannerHost. The header shows the
 * account name from AppClass and the number of selected calendars.
 */
package com.valtaren.weekyplanner;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.valtaren.billing.LicenseManager;
import com.valtaren.weekyplanner.calendar.CalendarUtility;
import com.appbrain.AppBrain;

public class DrawerAdapter extends RecyclerView.Adapter {

    private Context context;
    /**
     * Holds five titles, index-aligned with menuIcons. A row at position p uses index p - 1,
     * because the header takes position 0.
     */
    String[] menuTitles;
    private String emailLabel = "EMAIL";
    private String accountLabel;

    /**
     * This order must match menuTitles and the click cases in MenuViewHolder.onClick.
     */
    int[] menuIcons = {
            R.drawable.cal_backup,
            R.drawable.drawer_button_premium,
            R.drawable.drawer_days,
            R.drawable.drawer_moreapps,
            R.drawable.drawer_settings
    };

    DrawerAdapter(Context context) {
        this.context = context;
        // The fourth title comes from AppBrain rather than from a string resource.
        menuTitles = new String[]{this.context.getResources().getString(R.string.accounts),
                this.context.getResources().getString(R.string.buy_full),
                this.context.getResources().getString(R.string.show_days),
                AppBrain.getAds().getOfferWallButtonLabel(this.context),
                this.context.getResources().getString(R.string.preferences_title)};
        // Upper-cased once here, then put in front of the account name in the header.
        accountLabel = this.context.getResources().getString(R.string.account).toUpperCase();
    }

    private boolean isHeaderPosition(int position) {
        return position == 0;
    }

    /**
     * One holder class serves both row kinds. viewType decides which views are looked up, and the
     * fields for the other kind stay null.
     */
    public static class MenuViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        TextView label;
        ImageView icon;
        TextView nameText;
        ImageView logo;
        TextView emailText;
        View rowView;
        Context context;
        int viewType;

        public MenuViewHolder(View rowView, int viewType, Context context) {
            super(rowView);
            this.context = context;
            rowView.setClickable(true);
            this.rowView = rowView;
            // The holder itself is the listener, so each click is resolved from getAdapterPosition
            // at click time, not from the position seen at bind.
            rowView.setOnClickListener(MenuViewHolder.this);

            if (viewType == 1) {
                this.label = (TextView) rowView.findViewById(R.id.rowText);
                this.icon = (ImageView) rowView.findViewById(R.id.rowIcon);
                this.viewType = 1;

            } else {
                this.nameText = (TextView) rowView.findViewById(R.id.name);
                this.emailText = (TextView) rowView.findViewById(R.id.email);
                this.logo = (ImageView) rowView.findViewById(R.id.idLogo);
                this.viewType = 0;
            }
        }

        @Override
        public void onClick(View v) {
            // Throws ClassCastException if the adapter was built with a context that does not
            // implement PlannerHost.
            PlannerHost host = (PlannerHost) context;
            // Cases are adapter positions with the header included: 0 (header) and 1 both open
            // accounts, 2 buys, 3 shows days, 4 is the AppBrain offer wall, 5 opens preferences. Only the
            // buy row leaves the drawer open.
            switch (getAdapterPosition()) {
                case 0:
                    host.showAccounts();
                    host.closeDrawer();
                    break;
                case 5:
                    host.openPreferences();
                    host.closeDrawer();
                    break;
                case 1:
                    host.showAccounts();
                    host.closeDrawer();
                    break;
                case 2:
                    host.buyFullVersion();
                    break;
                case 4:
                    AppBrain.getAds().showOfferWall(context);
                    host.closeDrawer();
                    break;
                case 3:
                    host.showDaysSelector();
                    host.closeDrawer();
                    break;
            }
        }
    }

    /**
     * Inflates item_row for type 1 and header for type 0. Any other type would return null, but
     * getItemViewType only yields 0 or 1.
     */
    public MenuViewHolder createRow(ViewGroup parent, int viewType) {
        MenuViewHolder viewHolder = null;
        if (viewType == 1) {
            View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_row, parent, false);
            viewHolder = new MenuViewHolder(v, viewType, context);
        } else if (viewType == 0) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.header, parent, false);
            viewHolder = new MenuViewHolder(view, viewType, this.context);
        }

        return viewHolder;
    }

    public void bindRow(MenuViewHolder holder, int position) {
        if (holder.viewType == 1) {
            // For example, position 3 reads menuTitles[2] and menuIcons[2], the show-days entry.
            holder.label.setText(menuTitles[position - 1]);
            holder.icon.setImageResource(menuIcons[position - 1]);

            // Position 2 is the buy row; when a license is stored, it is relabelled and given the
            // premium background.
            if (position == 2 && LicenseManager.WeeklyPlannerStore.hasStoredLicense(context)) {
                holder.label.setText("Full version");
                holder.rowView.setBackgroundResource(R.drawable.button_premium2);
            }
        } else {
            // Requires the application object to be an AppClass.
            AppClass app = (AppClass) context.getApplicationContext();

            holder.logo.setBackgroundDrawable(DrawableFactory.createThemeOvalDrawable(this.context));
            holder.nameText.setText(accountLabel + ": " + app.getAccountName());

            // The calendar count is read at bind time, so the header shows a change only after it
            // is rebound.
            int calendarsCount = CalendarUtility.getSelectedCalendars(context).size();
            String calendarsCountText = context.getResources().getString(R.string.menu_select_visible_calendars);
            holder.emailText.setText(calendarsCountText + ": " + calendarsCount);
        }
    }


    @Override
    public int getItemCount() {
        // Adds one item for the header, giving six items in all.
        return menuTitles.length + 1;
    }

    @Override
    public int getItemViewType(int position) {
        if (isHeaderPosition(position))
            return 0;
        return 1;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindRow((MenuViewHolder) holder, position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createRow(parent, viewType);
    }
}
