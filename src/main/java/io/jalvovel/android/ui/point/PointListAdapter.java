/*
 * Feeds a scrolling list of point activity: position 0 shows the balance header, position 1 an
 * action wizard, and every later position is either a day section header or a single transaction.
 * The layout of those later positions is precomputed into itemInfoMap from pointTransactions.
 * getCount, getViewType and onBindItemViewHolder all read that map, so it must be rebuilt whenever
 * the list changes. Pages arrive through setPointTransactions or appendPointTransactions, which
 * also keep the cursor date for the next page and tell the base adapter whether more can be
 * loaded.
 */
package io.jalvovel.android.ui.point;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.SparseArray;
import android.view.ViewGroup;

import io.jalvovel.android.models.PointTransaction;
import io.jalvovel.android.jalvovel.Jalvovel;
import io.jalvovel.android.steem.Pagination;
import io.jalvovel.android.ui.base.BaseViewHolder;
import io.jalvovel.android.ui.base.InfiniteAdapter;
import io.jalvovel.android.ui.shared.InvalidViewHolder;
import io.jalvovel.android.utils.DateUtils;
import io.jalvovel.android.utils.JavaUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import lombok.Builder;
import lombok.Value;

public class PointListAdapter extends InfiniteAdapter {

    private static final int VIEW_TYPE_HEADER = 0;
    private static final int VIEW_TYPE_WIZARD = 1;
    private static final int VIEW_TYPE_SECTION_HEADER = 2;
    private static final int VIEW_TYPE_TRANSACTION = 3;

    /**
     * Sections start right after the header and wizard rows, so the first day header sits at
     * position 2 whenever there is at least one transaction.
     */
    private static final int FIRST_SECTION_HEADER_POSITION = 2;

    private final PointFragment pointFragment;
    private Jalvovel.PointInfo pointInfo;
    private List<PointTransaction> pointTransactions;

    /**
     * Maps an adapter position to what is shown there; only positions 2 and above are stored, and
     * the map is empty when there are no transactions.
     */
    private SparseArray<ItemInfo> itemInfoMap;
    /**
     * Cursor for the next page, parsed from a page's next link; null until a page with a next link
     * arrives.
     */
    private Date nextPointTransactionDate;

    PointListAdapter(@NonNull PointFragment pointFragment, @NonNull Jalvovel.PointInfo pointInfo, @NonNull List<PointTransaction> pointTransactions, @NonNull OnLoadMoreListener onLoadMoreListener) {
        super(onLoadMoreListener);
        this.pointFragment = pointFragment;
        this.pointInfo = pointInfo;
        this.pointTransactions = pointTransactions;
        // Built here because getCount and getViewType depend on it before any page is appended.
        itemInfoMap = getItemInfoMap();
    }

    @NonNull
    @Override
    protected BaseViewHolder onCreateItemViewHolder(@NonNull ViewGroup parent, int viewType) {
        switch (viewType) {
            case VIEW_TYPE_HEADER:
                return PointListHeaderViewHolder.create(parent);
            case VIEW_TYPE_WIZARD:
                return PointListActionWizardViewHolder.create(parent);
            case VIEW_TYPE_SECTION_HEADER:
                return PointListSectionHeaderViewHolder.create(parent);
            case VIEW_TYPE_TRANSACTION:
                return PointListTransactionViewHolder.create(parent);
            default:
                return InvalidViewHolder.create(parent);
        }
    }

    @Override
    protected void onBindItemViewHolder(@NonNull BaseViewHolder viewHolder, int position) {
        if (viewHolder instanceof PointListHeaderViewHolder) {
            ((PointListHeaderViewHolder) viewHolder).onBind(pointInfo.getBalance());
        } else if (viewHolder instanceof PointListActionWizardViewHolder) {
            ((PointListActionWizardViewHolder) viewHolder).onBind(pointFragment, pointInfo, pointFragment);
        } else if (viewHolder instanceof PointListSectionHeaderViewHolder) {
            ((PointListSectionHeaderViewHolder) viewHolder).onBind(itemInfoMap.get(position).sectionInfo.date);
        } else if (viewHolder instanceof PointListTransactionViewHolder) {
            // A transaction row's index counts transactions only, skipping headers, so it indexes
            // pointTransactions directly rather than matching the position.
            PointTransaction pointTransaction = pointTransactions.get(itemInfoMap.get(position).getIndex());
            ((PointListTransactionViewHolder) viewHolder).onBind(pointTransaction, pointFragment.getLoggedInUsername());
        }
    }

    @Override
    protected int getViewType(int position) {
        // The first two positions are fixed and are never looked up in itemInfoMap.
        if (position == 0) {
            return VIEW_TYPE_HEADER;
        } else if (position == 1) {
            return VIEW_TYPE_WIZARD;
        } else {
            switch (itemInfoMap.get(position).type) {
                case TRANSACTION:
                    return VIEW_TYPE_TRANSACTION;
                case SECTION_HEADER:
                default:
                    return VIEW_TYPE_SECTION_HEADER;
            }
        }
    }

    @Override
    protected int getCount() {
        // getSectionCount counts the same distinct day keys that getSectionInfoArray groups by, so
        // this total matches the positions mapped in itemInfoMap; an empty list gives 2.
        return 2/* Header + Wizard */ + getSectionCount() + pointTransactions.size();
    }

    public void setInfo(@NonNull Jalvovel.PointInfo pointInfo) {
        this.pointInfo = pointInfo;
        // The whole list is refreshed, though only the header and wizard rows read pointInfo.
        notifyDataSetChanged();
    }

    void setPointTransactions(@NonNull Pagination<PointTransaction> pointTransactionPagination) {
        // Starts from an empty list so the new page replaces everything; nextPointTransactionDate
        // is overwritten only if this page has a next link.
        this.pointTransactions = new ArrayList<>();
        appendPointTransactions(pointTransactionPagination);
    }

    void appendPointTransactions(@NonNull Pagination<PointTransaction> pointTransactionPagination) {
        // Copies into a fresh list before adding, so the list handed to the constructor is never
        // modified by this adapter.
        pointTransactions = new ArrayList<>(pointTransactions);
        pointTransactions.addAll(pointTransactionPagination.getData());
        // The map is rebuilt before the base adapter is told about the change, so any redraw it
        // triggers sees the new layout.
        itemInfoMap = getItemInfoMap();

        setShowLoadingAndInvalidate(pointTransactionPagination.hasNext());

        // When there is no next page, the previous cursor is left in place.
        if (pointTransactionPagination.hasNext()) {
            nextPointTransactionDate = DateUtils.parseDateWithZTimezone(pointTransactionPagination.getNextLink());
        }
    }

    @Nullable
    Date getNextPointTransactionDate() {
        return nextPointTransactionDate;
    }

    /**
     * Transactions on the same day share one header, so three transactions spread over two days
     * give 2.
     */
    private int getSectionCount() {
        Set<String> keys = new HashSet<>();
        for (PointTransaction pointTransaction : pointTransactions) {
            keys.add(DateUtils.dateToStringDateOnly(pointTransaction.getCreatedAt()));
        }
        return keys.size();
    }

    /**
     * Groups transactions by their day string and counts each group; the date kept for a group is
     * the createdAt of the last transaction seen with that key, and the section header formats it
     * for display.
     */
    private SectionInfo[] getSectionInfoArray() {
        Map<String, Integer> sectionInfo = new HashMap<>();
        Map<String, Date> sectionDateInfo = new HashMap<>();
        for (PointTransaction pointTransaction : pointTransactions) {
            String key = DateUtils.dateToStringDateOnly(pointTransaction.getCreatedAt());
            if (sectionInfo.containsKey(key)) {
                sectionInfo.put(key, JavaUtils.ensureNonNull(sectionInfo.get(key)) + 1);
            } else {
                sectionInfo.put(key, 1);
            }
            sectionDateInfo.put(key, pointTransaction.getCreatedAt());
        }

        List<String> keys = new ArrayList<>(sectionInfo.keySet());
        // Negating compareTo sorts the day strings in reverse lexicographic order.
        Collections.sort(keys, (o1, o2) -> 0 - o1.compareTo(o2));
        SectionInfo[] sections = new SectionInfo[keys.size()];
        for (int i = 0; i < keys.size(); ++i) {
            sections[i] = SectionInfo.builder()
                    .childrenCount(JavaUtils.ensureNonNull(sectionInfo.get(keys.get(i))))
                    .date(sectionDateInfo.get(keys.get(i)))
                    .build();
        }
        return sections;
    }

    /**
     * Walks pointTransactions in list order, emitting a header, then that section's childrenCount
     * transactions, then the next header. Headers therefore line up with their transactions only
     * when the list is grouped by day in the same reverse key order as getSectionInfoArray.
     * Example: days D2, D2, D1 give sections [D2:2, D1:1]. Position 2 is the D2 header, 3 and 4
     * are transactions 0 and 1, 5 is the D1 header and 6 is transaction 2, matching a getCount of
     * 7.
     */
    private SparseArray<ItemInfo> getItemInfoMap() {
        SparseArray<ItemInfo> result = new SparseArray<>();
        SectionInfo[] sectionInfoArray = getSectionInfoArray();
        // With no transactions the map stays empty, and only positions 0 and 1 exist.
        if (sectionInfoArray.length == 0 || pointTransactions.size() == 0) {
            return result;
        }

        int itemIndex = 0;//transaction items
        int sectionIndex = 0;

        // itemCount counts rows placed after the first header; after each loop pass the next free
        // position is itemCount + 3.
        int itemCount = 0;
        int sectionHeader = 0;

        int childCount = 0;

        result.put(FIRST_SECTION_HEADER_POSITION, ItemInfo.builder().type(ItemInfo.Type.SECTION_HEADER)
                .index(sectionIndex).sectionInfo(sectionInfoArray[sectionHeader]).build());
        for (int i = 0; i < pointTransactions.size(); ++i) {
            // Keeps filling the current section until it holds childrenCount transactions.
            if (childCount < sectionInfoArray[sectionHeader].getChildrenCount()) {
                result.put(itemCount + FIRST_SECTION_HEADER_POSITION + 1, ItemInfo.builder().type(ItemInfo.Type.TRANSACTION)
                        .index(itemIndex).build());
                itemIndex++;
                itemCount++;
                childCount++;
            } else {
                // The current section is full: move to the next section, put its header and this
                // transaction in the next two free positions, and count the transaction as that
                // section's first child.
                sectionHeader++;
                itemCount++;
                result.put(itemCount + FIRST_SECTION_HEADER_POSITION, ItemInfo.builder().type(ItemInfo.Type.SECTION_HEADER)
                        .index(sectionHeader).sectionInfo(sectionInfoArray[sectionHeader]).build());
                itemCount++;
                result.put(itemCount + FIRST_SECTION_HEADER_POSITION, ItemInfo.builder().type(ItemInfo.Type.TRANSACTION)
                        .index(itemIndex).build());
                itemIndex++;
                childCount = 1;
            }
        }
        return result;
    }

    @Builder
    @Value
    private static class ItemInfo {

        private enum Type {
            TRANSACTION, SECTION_HEADER,
        }

        private final Type type;
        private final int index;
        private final SectionInfo sectionInfo;
    }

    @Builder
    @Value
    private static class SectionInfo {

        private final int childrenCount;
        private final Date date;
    }
}
