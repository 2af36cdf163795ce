/*
 * Records which byte ranges of a file are present, each range a start and an end with the end
 * exclusive. Ranges arrive as "a,b" strings from a list or a JSONArray, or one at a time through
 * addPart; invalid ones are skipped, and the rest are kept sorted and merged so none overlap or
 * touch. Coverage queries such as checkAllDownload and checkEnough rely on that merged form, and
 * toJSONArray writes the same "a,b" strings that parsePart reads. Public access to the pairs goes
 * through synchronized methods.
 */
package com.netease.cloudmusic.module.player.meta;

import android.util.Pair;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import org.json.JSONArray;

public class FilePart implements Serializable, Cloneable{
    private static final long serialVersionUID = 3803571915199518114L;
    private static final String SEP = ",";

    /**
     * Once a constructor or addPart has finished, ranges are sorted by start and neither overlap
     * nor touch.
     */
    List<Pair<Long, Long>> pairs = new ArrayList<>();
    
    public FilePart(List<String> parts) {
        super();
        if(parts == null) return;

        for(String part: parts) {

            long[] p = parsePart(part);
            if(p == null) continue;

            pairs.add(new Pair<>(p[0], p[1]));
        }
        
        arrange();
    }

    public FilePart(JSONArray parts) {
        super();
        if(parts == null) return;

        for(int i = 0; i < parts.length(); i++) {
            String part = parts.optString(i);
            if(part == null) continue;

            long[] p = parsePart(part);
            if(p == null) continue;

            pairs.add(new Pair<>(p[0], p[1]));
        }

        arrange();
    }

    private synchronized void arrange() {
        // Sorts by start, breaking ties by end, which merge requires.
        Collections.sort(pairs, new Comparator<Pair<Long, Long>>() {

            @Override
            public int compare(Pair<Long, Long> lhs, Pair<Long, Long> rhs) {
                int c = lhs.first.compareTo(rhs.first);
                if(c == 0) {
                    return lhs.second.compareTo(rhs.second);
                }

                return c;
            }
        });
        
        merge();
    }
    
    // joins overlapping or touching ranges of the sorted list
    private void merge() {
        // Each outer step extends b over every following range that starts at or before it,
        // advancing i past the ranges it absorbs. Example: (0,10),(5,20),(20,30),(40,50) becomes
        // (0,30),(40,50); a nested range such as (10,20) inside (0,100) leaves b at 100.
        List<Pair<Long, Long>> newPairs = new ArrayList<>();
        for(int i = 0; i < pairs.size(); i++) {
            long a = pairs.get(i).first;
            long b = pairs.get(i).second;
            
            for(int j = i + 1; j < pairs.size(); j++) {
                if(b >= pairs.get(j).first) {
                    if(b < pairs.get(j).second)
                        b = pairs.get(j).second;
                    i++;
                    continue;
                }
                break;
            }
            
            newPairs.add(new Pair<>(a, b));
        }
        
        pairs = newPairs;
    }
    
    /**
     * "100, 200" gives [100, 200] because each side is trimmed; a string with no comma, text that
     * is not a number, a start above the end, or a negative value gives null. Fields after the
     * second are ignored, and start equal to end is accepted.
     */
    private long[] parsePart(String s) {
        long a;
        long b;
        
        try {
            String[] S = s.split(SEP);
            a =  Long.parseLong(S[0].trim());
            b =  Long.parseLong(S[1].trim());
        } catch(NumberFormatException ne) {
            return null;
        } catch(IndexOutOfBoundsException ne) {
            return null;
        }
        
        if(a > b || a < 0 || b < 0) 
            return null;
        
        return new long[] {a, b};
    }
    
    /**
     * Inserts before the first range with a larger start, so the start order holds and merge can
     * join neighbours. Example: with (0,10),(30,40), adding (8,32) yields (0,40).
     */
    public synchronized void addPart(long a, long b) {
        if(a > b || a < 0 || b < 0) return; 
        int i;
        for(i = 0; i < pairs.size(); i++) {
            if(pairs.get(i).first > a) {
                break;
            }
        }

        pairs.add(i, new Pair<>(a, b));
        
        merge();
    }

    @Override
    public synchronized FilePart clone() {
        // Rebuilds the copy range by range through addPart, so the clone gets its own list.
        FilePart fp = new FilePart();
        for (Pair<Long, Long> p : pairs) {
            fp.addPart(p.first, p.second);
        }
        return fp;
    }
    
    /**
     * True only when merging has left exactly one range covering 0 to fileSize.
     */
    public synchronized boolean checkAllDownload(long fileSize) {
        return pairs.size() == 1 && pairs.get(0).first == 0 && pairs.get(0).second == fileSize;   
    }
    
    /**
     * A request must fit inside a single range; since touching ranges are merged, no contiguous
     * coverage is split across two.
     */
    public synchronized boolean checkEnough(long start, long len) {
        for(int i = 0; i < pairs.size(); i++) {
            if(pairs.get(i).first <= start
                    && pairs.get(i).second >= (start + len)) {
                return true;
            }
        }
        
        return false;
    }
    
    public synchronized void clear() {
        pairs.clear();
    }

    /**
     * Ends at the last, highest range; an empty set gives 0.
     */
    public synchronized long getLastValue() {
        long temp = 0;
        if (pairs.size() > 0) {
            temp = pairs.get(pairs.size() - 1).second;
        }
        return temp;
    }
    
    /**
     * Returns the internal list itself, so callers see later changes and are not covered by this
     * lock.
     */
    public synchronized List<Pair<Long, Long>> getParts() {
        return pairs;
    }

    public synchronized int getSize() {
        return pairs.size();
    }
    
    public synchronized boolean isPosInCache(long pos) {
        int size = pairs.size();
        if(size == 0) return false;

        for (int i = 0; i < size; i++) {
            // The end is exclusive: with range (0,100), position 99 is cached and 100 is not.
            if (pos >= pairs.get(i).first && pos < pairs.get(i).second) {
                return true;
            }
        }

        return false;
    }
    
    /**
     * Uses the same "a,b" format parsePart reads, so the ranges rebuild unchanged through the
     * JSONArray constructor.
     */
    public synchronized JSONArray toJSONArray() {
        JSONArray parts = new JSONArray();
        for(int i = 0; i < pairs.size(); i++)
            parts.put(String.valueOf(pairs.get(i).first)+SEP+String.valueOf(pairs.get(i).second));
        
        return parts;
    }

    @Override
    public synchronized String toString() {
        StringBuilder sb = new StringBuilder();
        sb.append("FilePart:");
        for(int i = 0; i < pairs.size(); i++)
            sb.append(String.valueOf(pairs.get(i).first)+"-"+String.valueOf(pairs.get(i).second)+",");
        
        return sb.toString();
    }
    
    /**
     * Starts with no ranges; clone builds on it.
     */
    public FilePart() {
        
    }
}
