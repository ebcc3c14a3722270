/*
 * Builds a reply tree from flat comment records: each record hangs under the node whose data id
 * equals its parent_id, below a placeholder root. addAll adds records to a pending list, sorts it
 * by create_time, and recursive drains it group by group using find. Records whose parent is not
 * in the tree stay pending until a later addAll. Node returns one node's children either as direct
 * children or flattened and time-sorted, and removeNode prunes matching nodes.
 */
package com.taldevia.mile.app.data;

import com.taldevia.mile.app.entity.responsebean.M012Resp;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;
import java.util.List;

/**
 * 评论树类
 */
public class CommentTree {
    /**
     * Pending records; after each addAll only those with no parent in the tree remain, still in
     * time order.
     */
    private List<M012Resp.Data> list = new ArrayList<M012Resp.Data>();
    private Node root = new Node();
    /**
     * Taken over the whole pending list, so it can belong to an older record that is still waiting
     * for its parent.
     */
    private long lastId;//按时间升序排序后第一条数据的id
    /**
     * Compares the sign of the long difference rather than casting it to int, so a gap of
     * 3000000000 ms gives 1, not an overflowed negative.
     */
    Comparator timeComparator = new Comparator<M012Resp.Data>() {
        @Override
        public int compare(M012Resp.Data lhs, M012Resp.Data rhs) {
            long c = lhs.create_time - rhs.create_time;
            return c < 0 ? -1 : (c == 0) ? 0 : 1;
        }
    };

    /**
     * root.data must exist before addAll runs, since find reads it on every lookup.
     */
    public CommentTree(List<M012Resp.Data> list) {
        M012Resp  resp=new M012Resp();
        root.data=resp.new Data();
        root.data.parent_id = 0;
        root.data.user_nname = "root";
        addAll(list);
    }

    public Node getRoot() {
        return root;
    }

    /**
     * 添加评论并挂到树上（新节点加在已有子节点之前）
     * @param list
     */
    public void addAll(List<M012Resp.Data> list) {
        this.list.addAll(list);
        sort();
        recursive(true);
    }

    /**
     * 添加评论并挂到树上
     * @param list
     * @param isAddHead 新节点是否加在已有子节点之前
     */
    public void addAll(List<M012Resp.Data> list, boolean isAddHead) {
        this.list.addAll(list);
        sort();
        recursive(isAddHead);
    }

    public long getLastId() {
        return lastId;
    }

    /**
     * 按创建时间排序，并记录第一条数据的id
     */
    private void sort() {
        Collections.sort(this.list, timeComparator);
        if (list != null && !list.isEmpty()) {
            lastId = this.list.get(0).id;
        }
    }

    /**
     * 把待处理数据逐层挂到各自的父节点下，直到全部处理完
     * @param isAddHead
     */
    private void recursive(boolean isAddHead) {
        if (list.isEmpty()) {
            return;
        }
        M012Resp.Data data = list.get(0);
        long parentId = data.parent_id;
        Node node = find(parentId);
        // Set-aside records are put back at index 0 as the recursion unwinds, which restores their
        // original time order.
        if (node == null) {
            // Sets this comment aside while the rest are attached; it stays pending for a later addAll.
            list.remove(0);
            recursive(isAddHead);
            list.add(0, data);
            return;
        }
        if (node != null) {
            List<Node> nodes = new ArrayList<Node>();
            // Takes every pending sibling of the same parent in one pass, keeping time order;
            // iterator.remove avoids modifying the list in the middle of the loop.
            for (Iterator iterator = list.iterator(); iterator.hasNext(); ) {
                M012Resp.Data data1 = (M012Resp.Data) iterator.next();
                if (data1.parent_id == parentId) {
                    Node node1 = new Node();
                    node1.data = data1;
                    node1.data.parentName = node.data.user_nname;
                    nodes.add(node1);    //添加子节点
                    iterator.remove();
                }
            }
            // Example: children [A, B] plus new [C, D] give [C, D, A, B] when isAddHead is true,
            // else [A, B, C, D].
            if (node.nodes != null) {
                if (isAddHead)
                    node.nodes.addAll(0, nodes);
                else
                    node.nodes.addAll(nodes);
            } else {
                node.nodes = nodes;
            }
        }
        // Each round removes at least one record, so the recursion ends.
        if (!list.isEmpty()) {
            recursive(isAddHead);
        }
    }

    /**
     * 从根节点开始查找id为parentId的节点
     * @param parentId
     * @return
     */
    private Node find(long parentId) {
        return findNode(root, parentId);
    }

    /**
     * 深度优先查找id为parentId的节点，找不到返回null
     * @param node
     * @param parentId
     * @return
     */
    private Node findNode(Node node, long parentId) {
        // Pre-order: a node is checked before its children, and the first match in child-list
        // order wins.
        if (node.data.id == parentId) {
            return node;
        } else if (node.nodes == null || node.nodes.isEmpty()) {
            return null;
        } else {
            Node parent = null;
            for (Iterator iterator = node.nodes.iterator(); iterator.hasNext(); ) {
                Node childs = (Node) iterator.next();
                parent = findNode(childs, parentId);
                if (parent != null) {
                    break;
                }
            }
            return parent;
        }
    }

    /**
     * nodes stays null until recursive attaches the first child.
     */
    public class Node {
        M012Resp.Data data;
        List<Node> nodes;

        public M012Resp.Data getData() {
            return data;
        }

        public List<Node> getNodes() {
            return nodes;
        }

        public boolean hasChildren() {
            return nodes != null && !nodes.isEmpty();
        }

        public List<M012Resp.Data> getFirstLevelDatas() {
            List<M012Resp.Data> datas = new ArrayList<M012Resp.Data>();
            if (nodes != null && !nodes.isEmpty()) {
                for (Iterator iterator = nodes.iterator(); iterator.hasNext(); ) {
                    Node node = (Node) iterator.next();
                    datas.add(node.data);
                }
            }
            return datas;
        }

        /**
         * Flattens all descendants, but not this node, and re-sorts them by create_time, so tree
         * order is lost; returns an empty list when data is null or there are no children.
         */
        public List<M012Resp.Data> getAllLevelDatas() {
            List<M012Resp.Data> datas = new ArrayList<M012Resp.Data>();
            if (data == null || nodes == null || nodes.isEmpty()) {
                return datas;
            } else {
                for (Iterator iterator = nodes.iterator(); iterator.hasNext(); ) {
                    Node node = (Node) iterator.next();
                    nodeToData(datas, node);
                }
            }
            Collections.sort(datas, timeComparator);
            return datas;
        }

        private void nodeToData(List<M012Resp.Data> datas, Node node) {
            datas.add(node.data);
            if (node.nodes == null || node.nodes.isEmpty()) {
                return;
            } else {
                for (Iterator iterator = node.nodes.iterator(); iterator.hasNext(); ) {
                    Node ccNode = (Node) iterator.next();
                    nodeToData(datas, ccNode);
                }
            }
        }
    }

    /**
     * Removes each node below the root whose id is 0 and whose content equals content, together
     * with its subtree; other nodes are searched in turn.
     */
    public void removeNode(String content) {
        removeNode(root, content);
    }

    private void removeNode(Node pnode, String content) {
        if (pnode.nodes == null || pnode.nodes.isEmpty()) {
            return;
        } else {
            for (Iterator iterator = pnode.nodes.listIterator(); iterator.hasNext(); ) {
                Node node = (Node) iterator.next();
                if (node.data.id == 0 && node.data.getContent() != null && node.data.getContent().equals(content)) {
                    iterator.remove();
                } else {
                    removeNode(node, content);
                }
            }
        }
    }
}
