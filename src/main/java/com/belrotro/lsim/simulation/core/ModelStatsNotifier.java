package com.belrotro.lsim.simulation.core;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Vector;

/**
 * Buffers stats changes per element and token until they are completed or flushed. It registers at
 * most one flush command with the executive while anything is pending.
 */
class ModelStatsNotifier {

	private Vector listeners;	//value of IModelStatsEventListener
	private HashMap pendingStats;	//maps Element to a HashSet of Tokens
	private IFlushCommand flushCommand;
	
	interface IFlushCommand extends FlushCommandSupport.IFlushCommand {
		/**
		 * Flushes the {@link ModelStatsNotifier}
		 */
		void flush();
		
		/**
		 * Cancels the {@link ModelStatsNotifier.IFlushCommand} typically as part 
		 * of the <code>flush</code> method.
		 */
		void cancel();
	}	
	protected ModelStatsNotifier() {
		this.listeners = new Vector();
		this.flushCommand = null;
	}
	
	void clearFlushCommand() {
		this.flushCommand = null;
	}
	
	/**
	 * Add model statistics event listener
	 * @param listener
	 */
	public void addModelStatsEventListener( IModelStatsEventListener listener ) {
		this.listeners.add( listener );
	}
	
	/**
	 * Remove model statistics event listener
	 * @param listener
	 */
	public void removeModelStatsEventListener( IModelStatsEventListener listener ) {		
		this.listeners.remove( listener );
	}
	
	/**
	 * Immediately notifies listeners with the updated statistics
	 */
	void notifyListeners(Element element, Token token) {
		if ( element != null ) {
			// Iterates over a copy, so listeners may add or remove listeners during the callback.
			Object [] items = this.listeners.toArray();
			for ( int index=0; index < items.length; index++ ) {
				IModelStatsEventListener listener = ( IModelStatsEventListener ) items [index];
				listener.onStatsChanged( element, token );
			}			
		}
	}

	/**
	 * Notifies listeners and removes the element stats from the pending stats HashMap   
	 * @return whether stats were pending for the element and token
	 */
	boolean completeStats( Element element, Token token ) {
		// Notifies only pending pairs. The map is set to null when it empties, and the flush
		// command is cancelled whenever nothing is pending.
		boolean bStatsComplete = this.pendingStats!= null &&
								  this.pendingStats.containsKey( element ) &&
								  ( ( HashSet ) this.pendingStats.get( element ) ).contains( token );
	
		if ( bStatsComplete ) {
			notifyListeners(element, token);
			( ( HashSet ) this.pendingStats.get( element ) ).remove( token );
			if ( ( ( HashSet ) this.pendingStats.get( element ) ).isEmpty() ) {
				this.pendingStats.remove( element );
				if ( this.pendingStats.isEmpty() )
					this.pendingStats = null; 				
			}			
		}
		
		if ( pendingStats == null && this.flushCommand != null ) {
			//no more pending stats notifications
			this.flushCommand.cancel();
		}
		return bStatsComplete;
	}
		
	/**
	 * Notifies every pending pair and drops them all. It does not cancel the flush command itself;
	 * flush does that.
	 */
	void flushPending( ) {
		if ( this.pendingStats != null ) {
			Iterator it, items = this.pendingStats.keySet().iterator();
			while( items.hasNext() ) {
				Element element = ( Element ) items.next();
				it = ( ( HashSet ) this.pendingStats.get( element )).iterator();						
				while( it.hasNext() ) {
					Token token = ( Token ) it.next();
					notifyListeners(element, token);					
				}
			}
			this.pendingStats = null;		
		}
	}

	/**
	 * Records the token as the latest stats for the element, replacing a previous one,
	 * and completes the stats straight away if requested
	 * @param element the element that was updated
	 * @param token the associated token
	 * @param statsCompleted whether the stats are complete
	 */
	protected void onStatsChanged(Element element, Token token, boolean statsCompleted) {		
		this.onStatsChanged(element, token);
		if ( statsCompleted ) this.completeStats(element, token);		
	}
	
	/**
	 * Records the token as the latest stats for the element, replacing a previous one
	 * @param element the element that was updated
	 * @param token the associated token
	 */
	protected void onStatsChanged(Element element, Token token) {
		// Nothing is buffered when there are no listeners.
		if ( this.listeners != null && !listeners.isEmpty() ) { 
			if ( this.pendingStats == null )
				this.pendingStats = new HashMap();
			if ( !pendingStats.containsKey( element ) )
				this.pendingStats.put( element, new HashSet() );
			
			HashSet currentTokens = (( HashSet ) this.pendingStats.get( element ));
			// Removing and re-adding leaves one entry for a repeated token.
			if ( currentTokens.contains( token ) )
				currentTokens.remove(token);
			currentTokens.add( token );
			
			if ( this.flushCommand == null ) {
				Model model = element.getModel();
				final Executive executive = model != null? model.getExecutive() : null;
				if ( executive != null ) {	
					flushCommand = new IFlushCommand() {
						private ModelStatsNotifier notifier = ModelStatsNotifier.this;
						{
							// Registers with the executive as soon as the command is built.
							// Without an executive, no command is registered and stats wait for
							// completeStats.
							executive.addFlushCommand(this);
						}
																
						@Override
						public void flush() {
							notifier.flushPending();
							cancel();						
						}
						
						/**
						 * Cancels the {@link ModelStatsNotifier.IFlushCommand} typically as part 
						 * of the <code>flush</code> method.
						 */
						@Override
						public void cancel() {
							executive.removeFlushCommand(this);
							notifier.flushCommand = null;
						}
					};
				}
			}
		}
	}
}
