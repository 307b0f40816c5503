/*
 * Keeps key-value pairs in one LinkedList whose order is the only structure, and every lookup is a
 * linear scan from the head that stops at the first matching key. Duplicate keys are never
 * rejected, so several entries may share a key. Reading through get moves a hit to the tail,
 * moveToFront, moveToBack, putFirst and putLast place entries explicitly, and pollFirstEntry takes
 * from the head.
 */
package au.com.valtevio.today.queue;

import java.util.AbstractMap;
import java.util.ArrayList;
import java.util.ConcurrentModificationException;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class LruMap<Key, Value> extends AbstractMap<Key, Value> {

    /**
     * There is no index or hash beside this list, so size counts entries with duplicate keys
     * separately.
     */
    private LinkedList<Entry> entries = new LinkedList();

    public synchronized void clearEntries(){
        entries.clear();
    }

    /**
     * Copies the list into an ArrayList before scanning, then returns true on the first key equal
     * to id; a null id, an empty list or any exception caught here gives false.
     */
    public synchronized boolean hasKey(Object id){
        if (id!=null){
            try {
                List<Map.Entry<Key, Value>> cacheAllList = new ArrayList<Map.Entry<Key, Value>>();
                cacheAllList.addAll(getEntries());
                for (Map.Entry<Key, Value> entry : cacheAllList) {
                    if (id.equals(entry.getKey())){
                        return true;
                    }
                }

            } catch (ConcurrentModificationException e){
                e.printStackTrace();
            } catch (Exception e){
                e.printStackTrace();
            }
        }

        return false;
    }

    /**
     * Removes and returns the head entry, or null when the list is empty.
     */
    public synchronized Map.Entry<Key, Value> pollFirstEntry() {
        return entries.pollFirst();
    }

    @Override
    public void clear(){
        entries.clear();
    }

    @Override
    public boolean containsKey(Object key) {
        return hasKey(key);
    }

    /**
     * Returns the live list, not a copy, so a caller's changes alter the map directly.
     */
    public synchronized LinkedList<Entry> getEntries() {
        return entries;
    }

    /**
     * Collects values in list order from a snapshot copy; if an exception is caught it returns
     * whatever was gathered so far.
     */
    public synchronized List<Value> getValues() {
        List<Value> cacheVideos = new ArrayList<Value>();
        try {
            List<Map.Entry<Key, Value>> cacheAllList = new ArrayList<Map.Entry<Key, Value>>();
            cacheAllList.addAll(getEntries());
            for (Map.Entry<Key, Value> entry : cacheAllList) {
                Value video = entry.getValue();
                cacheVideos.add(video);
            }

        } catch (ConcurrentModificationException e){
            e.printStackTrace();
        } catch (Exception e){
            e.printStackTrace();
        }

        return cacheVideos;
    }

    /**
     * Builds a new HashSet on each call; Entry keeps Object equality, so list order is lost and
     * edits to the returned set do not touch the map.
     */
    @Override
    public Set<Map.Entry<Key, Value>> entrySet() {
        Set<Map.Entry<Key, Value>> skus = new HashSet<Map.Entry<Key, Value>>();
        skus.addAll(entries);
        return skus;
    }

    public synchronized void moveToFront(Object id){
        if (id!=null){
            try {
                for(Entry entry : entries){
                    if (id.equals(entry.getKey())){
                        // Removing and then returning at once means the iterator is never advanced
                        // after the list changes, which would otherwise throw
                        // ConcurrentModificationException.
                        entries.remove(entry);
                        entries.addFirst(entry);
                        return;
                    }
                }
            } catch (ConcurrentModificationException e){
                e.printStackTrace();
            } catch (Exception e){
                e.printStackTrace();
            }
        }
    }

    public synchronized void moveToBack(Object id){
        if (id!=null){
            try {
                for(Entry entry : entries){
                    if (id.equals(entry.getKey())){
                        entries.remove(entry);
                        entries.addLast(entry);
                        return;
                    }
                }
            } catch (ConcurrentModificationException e){
                e.printStackTrace();
            } catch (Exception e){
                e.printStackTrace();
            }
        }
    }

    @Override
    public Value get(Object key) {

        // a hit moves the entry to the end of the list
        for (Entry item : entries) {
            if (item.key.equals(key)) {
                entries.remove(item);
                // add appends, so the hit becomes the tail: with [A,B,C], get(A) returns A's value
                // and leaves [B,C,A], after which pollFirstEntry returns B.
                entries.add(item);

                return item.value;
            }
        }

        return null;
    }

    /**
     * Adds a new entry at the head without checking for an existing key, so putFirst of a present
     * key leaves two entries.
     */
    public synchronized void putFirst(Key key, Value value) {
        entries.addFirst(new Entry(key, value));
    }

    public synchronized void putLast(Key key, Value value) {
        entries.addLast(new Entry(key, value));
    }

    @Override
    public synchronized boolean isEmpty() {
        return entries.isEmpty();
    }

    public synchronized void removeEntry(Object id){
        if (id!=null){
            try {
                for(Entry entry : entries){
                    if (id.equals(entry.getKey())){
                        entries.remove(entry);
                        return;
                    }
                }
            } catch (ConcurrentModificationException e){
                e.printStackTrace();
            } catch (Exception e){
                e.printStackTrace();
            }
        }
    }

    @Override
    public Set<Key> keySet() {
        Set<Key> skus = new HashSet<Key>();
        for (Entry entry : entries) {
            skus.add(entry.getKey());
        }
        return skus;
    }

    /**
     * Appends without replacing an existing entry and returns the value just stored, not a
     * previous one; a later get still finds the older entry first.
     */
    @Override
    public Value put(Key key, Value value) {
        entries.add(new Entry(key, value));
        return value;
    }

    /**
     * Compares using the stored key's equals and returns the removed value, or null if nothing
     * matched.
     */
    @Override
    public Value remove(Object id) {
        for(Entry entry : entries){
            if (entry.getKey().equals(id)){
                entries.remove(entry);
                return entry.getValue();
            }
        }
        return null;
    }

    @Override
    public synchronized int size() {
        return entries.size();
    }

    private class Entry implements Map.Entry<Key, Value>{

        private Key key;
        private Value value;

        public Entry(Key key, Value value){
            this.key = key;
            this.value = value;
        }

        @Override
        public Key getKey() {
            return key;
        }

        @Override
        public Value getValue()
        {
            return value;
        }


        @Override
        public Value setValue(Value newValue) {
            Value oldValue = value;
            value = newValue;
            return oldValue;
        }

        public String toString() {
            return key + "=" + value;
        }
    }

}
