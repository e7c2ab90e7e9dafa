// Stand-in for the PhotoEditor SDK (ly.img.android, not served by any registry): the adapter of the editor's item lists.
package ly.img.android.pesdk.ui.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.util.Pair;
import androidx.recyclerview.widget.RecyclerView;

import com.hp.impulse.panorama.R;

import java.util.ArrayList;
import java.util.List;

import ly.img.android.pesdk.backend.model.state.manager.StateHandler;
import ly.img.android.pesdk.ui.activity.ImgLyActivity;
import ly.img.android.pesdk.ui.panels.item.AbstractItem;
import ly.img.android.pesdk.ui.widgets.ImageSourceView;

/** Shows each item with its own layout and view holder; one item at a time is selected. */
public class DataSourceListAdapter extends RecyclerView.Adapter<DataSourceListAdapter.DataSourceViewHolder> {
    public interface OnItemClickListener<T> {
        void onItemClick(T item);
    }

    private final Context context;
    /** The view types: each pair of item layout and view holder class shown so far. */
    private final ArrayList<Pair<Integer, Class<? extends DataSourceViewHolder>>> viewTypes = new ArrayList<>();
    private List<? extends AbstractItem> data = new ArrayList<>();
    private OnItemClickListener listener;
    private AbstractItem selection;

    public DataSourceListAdapter() {
        this(null);
    }

    /** @param context the context the item views are inflated in (else the list's own) */
    public DataSourceListAdapter(Context context) {
        this.context = context;
    }

    public void setData(List<? extends AbstractItem> data) {
        this.data = data;
        notifyDataSetChanged();
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.listener = listener;
    }

    public void setSelection(AbstractItem item) {
        selection = item;
        notifyDataSetChanged();
    }

    /** -1 when nothing is selected. */
    public int getSelectedPosition() {
        return data.indexOf(selection);
    }

    public AbstractItem getEntityAt(int position) {
        return data.get(position);
    }

    @Override
    public int getItemCount() {
        return data.size();
    }

    @Override
    public int getItemViewType(int position) {
        AbstractItem item = data.get(position);
        Pair<Integer, Class<? extends DataSourceViewHolder>> viewType = Pair.create(item.getLayout(), item.getViewHolderClass());
        if (!viewTypes.contains(viewType)) {
            viewTypes.add(viewType);
        }
        return viewTypes.indexOf(viewType);
    }

    @NonNull
    @Override
    public DataSourceViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        Pair<Integer, Class<? extends DataSourceViewHolder>> type = viewTypes.get(viewType);
        View view = ImgLyActivity.getInflater(context != null ? context : parent.getContext()).inflate(type.first, parent, false);
        try {
            DataSourceViewHolder holder = type.second.getConstructor(View.class).newInstance(view);
            holder.adapter = this;
            return holder;
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException("Cannot create the view holder " + type.second, e);
        }
    }

    @SuppressWarnings("unchecked")
    @Override
    public void onBindViewHolder(@NonNull DataSourceViewHolder holder, int position) {
        AbstractItem item = data.get(position);
        holder.data = item;
        holder.bindData(item);
        holder.setSelectedState(item == selection);
    }

    @Override
    public void onViewAttachedToWindow(@NonNull DataSourceViewHolder holder) {
        holder.onAttachedToList();
    }

    /**
     * @param <T> the item type
     * @param <D> the type of data a holder may prepare for its item (unused by the stand-in)
     */
    public abstract static class DataSourceViewHolder<T, D> extends RecyclerView.ViewHolder {
        /** The handler of the editor the list is shown in, null outside an editor. */
        protected final StateHandler stateHandler;
        private DataSourceListAdapter adapter;
        private T data;

        public DataSourceViewHolder(View itemView) {
            super(itemView);
            StateHandler handler = null;
            try {
                handler = StateHandler.findInViewContext(itemView.getContext());
            } catch (StateHandler.StateHandlerNotFoundException e) {
                // a list outside an editor
            }
            stateHandler = handler;
        }

        protected abstract void bindData(T data);

        public abstract void setSelectedState(boolean selected);

        /** Called each time the item's view is attached to the list. */
        protected void onAttachedToList() {
        }

        /** Makes this holder's item the list's selection, if it is selectable. */
        protected void dispatchSelection() {
            if (adapter != null && data instanceof AbstractItem && ((AbstractItem) data).isSelectable()) {
                adapter.setSelection((AbstractItem) data);
            }
        }

        /** Passes a click on this holder's item to the list's listener, if the item is clickable. */
        @SuppressWarnings("unchecked")
        protected void dispatchOnItemClick() {
            if (adapter != null && adapter.listener != null && (!(data instanceof AbstractItem) || ((AbstractItem) data).isClickable())) {
                adapter.listener.onItemClick(data);
            }
        }

        /** Binds every shown item anew. */
        protected void dispatchInvalidate() {
            if (adapter != null) {
                adapter.notifyDataSetChanged();
            }
        }
    }

    /** The holder of the stand-in's own items: their thumbnail and name; a tap selects and picks the item. */
    public static class ItemViewHolder extends DataSourceViewHolder<AbstractItem, Void> implements View.OnClickListener {
        private final TextView label;
        private final ImageSourceView image;
        private final View contentHolder;

        public ItemViewHolder(View itemView) {
            super(itemView);
            label = itemView.findViewById(R.id.label);
            image = itemView.findViewById(R.id.image);
            contentHolder = itemView.findViewById(R.id.contentHolder);
            contentHolder.setOnClickListener(this);
        }

        @Override
        protected void bindData(AbstractItem item) {
            label.setText(item.getName());
            image.setImageSource(item.getThumbnailSource());
        }

        @Override
        public void setSelectedState(boolean selected) {
            contentHolder.setSelected(selected);
        }

        @Override
        public void onClick(View view) {
            dispatchSelection();
            dispatchOnItemClick();
        }
    }
}
