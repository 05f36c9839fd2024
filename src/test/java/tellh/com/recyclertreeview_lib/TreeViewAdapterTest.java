package tellh.com.recyclertreeview_lib;

import static org.junit.Assert.assertEquals;

import android.app.Application;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/** The tree adapter's fold and unfold on a row click, which the learn selection's lesson tree rests on. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class TreeViewAdapterTest {
    private static final int LAYOUT = android.R.layout.simple_list_item_1;

    static class Item implements LayoutItemType {
        final String name;

        Item(String name) {
            this.name = name;
        }

        @Override
        public int getLayoutId() {
            return LAYOUT;
        }
    }

    static class Binder extends TreeViewBinder<TreeViewBinder.ViewHolder> {
        @Override
        public ViewHolder provideViewHolder(View itemView) {
            return new ViewHolder(itemView);
        }

        @Override
        public void bindView(ViewHolder holder, int position, TreeNode node) {
            ((TextView) holder.itemView).setText(((Item) node.getContent()).name);
        }

        @Override
        public int getLayoutId() {
            return LAYOUT;
        }
    }

    private final FrameLayout parent = new FrameLayout(RuntimeEnvironment.getApplication());

    private static TreeNode<Item> node(String name) {
        return new TreeNode<>(new Item(name));
    }

    private RecyclerView.ViewHolder row(TreeViewAdapter adapter, int position) {
        RecyclerView.ViewHolder holder = adapter.onCreateViewHolder(parent, adapter.getItemViewType(position));
        adapter.onBindViewHolder(holder, position);
        return holder;
    }

    private List<String> shown(TreeViewAdapter adapter) {
        List<String> names = new ArrayList<>();
        for (int i = 0; i < adapter.getItemCount(); i++) {
            names.add(((TextView) row(adapter, i).itemView).getText().toString());
        }
        return names;
    }

    @Test
    public void clickFoldsAndUnfoldsUnlessTheListenerHandlesIt() {
        TreeNode<Item> root = node("root");
        TreeNode<Item> a = node("A");
        TreeNode<Item> a2 = node("a2");
        root.addChild(a.addChild(node("a1")).addChild(a2.addChild(node("x")))).addChild(node("B"));
        a2.toggle(); // unfolded, but hidden while A is folded
        assertEquals(2, a2.getHeight());

        TreeViewAdapter adapter = new TreeViewAdapter(root.getChildList(), Collections.singletonList(new Binder()));
        assertEquals(List.of("A", "B"), shown(adapter));

        row(adapter, 0).itemView.performClick();
        assertEquals(List.of("A", "a1", "a2", "x", "B"), shown(adapter));
        row(adapter, 2).itemView.performClick();
        assertEquals(List.of("A", "a1", "a2", "B"), shown(adapter));
        row(adapter, 1).itemView.performClick(); // a leaf does not fold
        assertEquals(List.of("A", "a1", "a2", "B"), shown(adapter));

        List<Boolean> toggles = new ArrayList<>();
        boolean[] handled = {true};
        adapter.setOnTreeNodeListener(new TreeViewAdapter.OnTreeNodeListener() {
            @Override
            public boolean onClick(TreeNode node, RecyclerView.ViewHolder holder) {
                return handled[0];
            }

            @Override
            public void onToggle(boolean isExpand, RecyclerView.ViewHolder holder) {
                toggles.add(isExpand);
            }
        });
        row(adapter, 0).itemView.performClick();
        assertEquals(List.of("A", "a1", "a2", "B"), shown(adapter));
        handled[0] = false;
        row(adapter, 0).itemView.performClick();
        assertEquals(List.of("A", "B"), shown(adapter));
        assertEquals(List.of(false), toggles);
    }
}
