/*
 * Token collection that spreads tokens over 32 ArrayList buckets chosen by the low five bits of
 * hashCode. Size, index lookup and iteration all walk the buckets in order, so positions follow
 * bucket order rather than insertion order. remove and clear set the state of the affected tokens
 * to 3.
 */
package com.belrotro.lsim.simulation.core;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.NoSuchElementException;

class HashedTokenList extends Tokens {
	
    private ArrayList /* ArrayList */[] buckets;
    private static int BUCKET_COUNT = 32;
    /**
     * With 32 buckets the mask is 31, so hashCode() & 31 always lands in 0..31, negative hash
     * codes included; BUCKET_COUNT must stay a power of two for this to hold.
     */
    private static int BUCKET_MASK = BUCKET_COUNT - 1;

    public HashedTokenList() {
        initBuckets();
    }

    private void initBuckets() {
        this.buckets = new ArrayList[BUCKET_COUNT];

        for (int i = 0; i < BUCKET_COUNT; i++) {
            this.buckets[i] = new ArrayList();
        }
    }

    @Override
    public boolean add(Token token) {	
        // A hash code of 70 goes to bucket 6, since 70 & 31 = 6. Duplicates are not checked, so an
        // equal token can be added twice.
        return this.buckets[token.hashCode() & BUCKET_MASK].add(token);
    }

    /**
     * Subtracts bucket sizes until the index fits. With sizes 2, 0, 3 and index 4, the index
     * becomes 2 after bucket 0, stays 2 through empty bucket 1, and item 2 of bucket 2 is
     * returned; running past the last bucket throws.
     */
    @Override
    public Token elementAt(int index) {	
        if (index < 0) {
        	throw new IndexOutOfBoundsException();
        }
        
        int bucket = 0;
        while ((bucket < BUCKET_COUNT) && (index >= this.buckets[bucket].size())) {
            index -= this.buckets[bucket].size();
            bucket++;
        }
        
        if (bucket < BUCKET_COUNT) { 
            return (Token)this.buckets[bucket].get(index);
        }
        
        throw new IndexOutOfBoundsException();
    }

    @Override
    public int size() {	
        int count = 0;
        for (int bucket = 0; bucket < this.buckets.length; bucket++) {
            count += this.buckets[bucket].size();
        }
        return count;
    }

    @Override
    public boolean remove(Token token) {	
        // The state is set before removal and stays set even if the token was not present.
        token.setState(3);
        return this.buckets[token.hashCode() & BUCKET_MASK].remove(token);
    }

    @Override
    public void clear() {	
        Iterator it = iterator();
        while (it.hasNext()) {
        	((Token)it.next()).setState(3);
        }
        
        // Replaces every bucket with a new list rather than emptying the old ones.
        initBuckets();
    }

    @Override
    public Iterator iterator() {
        return new MultiListIterator(this.buckets);
    }

    @Override
    public boolean contains(Token token) {	
        boolean contains = false;
        
        // Scans every bucket rather than only the one the hash selects, and stops at the first
        // hit.
        int bucket = 0;
        while (!contains && bucket < BUCKET_COUNT) {
            contains = this.buckets[bucket].contains(token);
            bucket++;
        }
        
        return contains;
    }

    private static class MultiListIterator implements Iterator  {
        private Iterator bucketIterators;
        private Iterator currentIterator;
        /**
         * Holds the bucket iterator that produced the last element, because hasNext may move
         * currentIterator on to a later bucket before remove is called.
         */
        private Iterator lastReturned;
        
        public MultiListIterator(ArrayList[] buckets) {
            ArrayList iterators = new ArrayList(buckets.length);
            for (int i = 0; i < buckets.length; i++) {
                iterators.add(buckets[i].iterator());
            }
            this.bucketIterators = iterators.iterator();
            this.currentIterator = (this.bucketIterators.hasNext()? 
                    		        (Iterator)this.bucketIterators.next() : null); 
            this.lastReturned = (Iterator)null;
        }
        
        @Override
        public boolean hasNext() {
            boolean has;
            if (this.currentIterator == null) {
                has = false;
            }
            else if (this.currentIterator.hasNext()) {
                has = true;
            }
            else {
                this.currentIterator = (this.bucketIterators.hasNext()?
                        		        (Iterator)this.bucketIterators.next() : null);  
                // Recurses past empty buckets until one has an element or the buckets run out.
                has = hasNext();
            }
            
            return has;
        }

        @Override
        public Object next() {
            if (!hasNext()) {
            	throw new NoSuchElementException();
            }
            
            this.lastReturned = this.currentIterator;
            return this.currentIterator.next();
        }

        @Override
        public void remove() {
            if (this.lastReturned == null) {
            	throw new IllegalStateException();
            }
            
            this.lastReturned.remove();
            // Cleared so that a second remove without another next throws IllegalStateException.
            this.lastReturned = (Iterator)null;
        }
    }
}
