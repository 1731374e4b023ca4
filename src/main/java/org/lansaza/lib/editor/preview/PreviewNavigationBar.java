package org.lansaza.lib.editor.preview;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.mikepenz.community_material_typeface_library.CommunityMaterial;
import com.mikepenz.iconics.IconicsDrawable;

import java.util.LinkedList;

import org.lansaza.lib.R;
import org.lansaza.lib.render.RenderModule;
import org.lansaza.lib.utils.ThemeUtils;

/**
 * Navigation bar for component navigation
 */
public class PreviewNavigationBar extends RecyclerView {

    NavigationAdapter adapter;

    public PreviewNavigationBar(Context context) {
        this(context, null);
    }

    public PreviewNavigationBar(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public PreviewNavigationBar(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        // Vertical unless the horizontal attribute is set.
        boolean horizontal = false;

        TypedArray a = context.getTheme().obtainStyledAttributes(
                attrs, R.styleable.PreviewNavigationBar, 0, 0);
        try {
            horizontal = a.getBoolean(R.styleable.PreviewNavigationBar_horizontal, false);
        } finally {
            // In finally so the TypedArray is recycled even if reading throws.
            a.recycle();
        }

        setHasFixedSize(true);
        setLayoutManager(new LinearLayoutManager(getContext(),
                horizontal ? LinearLayoutManager.HORIZONTAL : LinearLayoutManager.VERTICAL,
                false));
        setItemAnimator(new DefaultItemAnimator());
        adapter  = new NavigationAdapter();
        setAdapter(adapter);
    }

    public void setRenderModule(RenderModule module) {
        adapter.setModule(module);
        // Gets the last index, which is -1 when no module is set.
        O1(adapter.getItemCount() - 1);
    }

    class NavigationAdapter extends RecyclerView.Adapter<NavViewHolder> {
        private final LinkedList<RenderModule> modules = new LinkedList<>();
        private IconicsDrawable chevronIcon;

        public NavigationAdapter() {
            chevronIcon = ThemeUtils.IconFactory.createIcon(CommunityMaterial.Icon.cmd_chevron_double_down, PreviewNavigationBar.this.getContext());
            chevronIcon.p(0x44FFFFFF);
        }

        @Override
        public void onBindViewHolder(NavViewHolder holder, int position) {
            // The last item is the current module. It alone shows its title and uses the primary
            // color. Earlier items show the chevron and the secondary color.
            RenderModule module = modules.get(position);
            IconicsDrawable icon = ThemeUtils.IconFactory.createIcon(module.getIcon(), getContext());
            icon.p(ThemeUtils.getColor(getContext(), R.attr.kustomIcons));
            int iconColor;
            if ( position == getItemCount() - 1 ) {
                iconColor = ThemeUtils.getColor(getContext(), R.color.kustom_light_primary_text_inverted);
                holder.arrowView.setVisibility(GONE);
            } else {
                iconColor = ThemeUtils.getColor(getContext(), R.color.kustom_light_secondary_text_inverted);
                holder.arrowView.setVisibility(VISIBLE);
                holder.arrowView.setImageDrawable(chevronIcon);
            }
            holder.titleView.setText(module.getTitle());
            // Visible only for the last position.
            holder.titleView.setVisibility(getItemCount() - position > 1 ? GONE : VISIBLE);
            holder.titleView.setTextColor(iconColor);
            icon.p(iconColor);
            holder.iconView.setImageDrawable(icon);
        }

        @Override
        public NavViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            LayoutInflater inflater = LayoutInflater.from(parent.getContext());
            LinearLayout v = (LinearLayout) inflater.inflate(R.layout.kw_fragment_editor_preview_navigation_item, parent, false);
            return new NavViewHolder(v);
        }

        /**
         * Builds the path root-first. For root > group > text the list becomes [root, group,
         * text]. A null module empties the list.
         */
        public void setModule(RenderModule module) {
            modules.clear();
            if ( module != null ) {
                while (module.getParent() != null) {
                    modules.addFirst(module);
                    module = module.getParent();
                }
                modules.addFirst(module);
            }
            notifyDataSetChanged();
        }

        @Override
        public int getItemCount() {
            return modules.size();
        }

    }

    /**
     * The item layout must provide icon, text and arrow views.
     */
    static class NavViewHolder extends RecyclerView.ViewHolder {
        public ImageView iconView;
        public TextView titleView;
        public ImageView arrowView;

        public NavViewHolder(LinearLayout v) {
            super(v);
            iconView = (ImageView) v.findViewById(R.id.icon);
            titleView = (TextView) v.findViewById(R.id.text);
            arrowView = (ImageView) v.findViewById(R.id.arrow);
        }
    }


    public static class ItemClickTouchListener implements RecyclerView.OnItemTouchListener {

        GestureDetector gestureDetector;
        private OnItemClickListener listener;

        public ItemClickTouchListener(Context context, OnItemClickListener listener) {
            this.listener = listener;
            gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {

                @Override
                public boolean onSingleTapUp(MotionEvent e) {
                    // Only a completed single tap returns true, so clicks fire on tap and not on
                    // scrolls or flings.
                    return true;
                }
            });
        }

        @Override
        public boolean onInterceptTouchEvent(RecyclerView view, MotionEvent e) {
            View child = view.findChildViewUnder(e.getX(), e.getY());
            // Intercepting consumes the tap, so the child view does not also handle it.
            if (child != null && listener != null && gestureDetector.onTouchEvent(e)) {
                listener.onItemClick(child, view.x0(child));
                return true;
            }
            return false;
        }

        /**
         * Nothing to do; only intercepted taps matter.
         */
        @Override
        public void onTouchEvent(RecyclerView rv, MotionEvent e) {

        }

        @Override
        public void onRequestDisallowInterceptTouchEvent(boolean disallowIntercept) {

        }
    }

    public interface OnItemClickListener {

        void onItemClick(View childView, int position);
    }
}
