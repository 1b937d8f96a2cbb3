package com.belrotro.lsim.simulation.core;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Stack;

/**
 * The ReachabilityChecker is a class used for checking reachability between symbols. It has two
 * reachability checks:
 * <br>isReachable which checks if the source symbol is reachable to the target symbol (not
 * necessarily that it will be reached by token flow) and
 * <br>isUniquelyReachable which checks if the target is reachable from any of the source
 * symbols while the sources do not share a common AND join on their routes to the target.
 * The metric of using ANDJoins is used in the later check.
 */
class ReachabilityChecker
{
	private HashMap cache;

	/**
	 * Returns true if the AND joins common to all routes from each source symbol
	 * to the target have at least one AND join in common across all sources.
	 */
	public boolean hasCommonAndJoinRoute(Symbol[] froms, Symbol to) {
		return Routes.hasCommonAndJoin(froms, to);
	}

	/**
	 * visited holds only the current path, popped on return, so cycles are cut without blocking
	 * other routes through the same symbol. from == to counts as reachable.
	 */
	private boolean searchReachable(Symbol from, Symbol to, Stack visited) {
		boolean found = from == to;
		if (!found && !visited.contains(from)) {
			visited.push(from);

			SequenceFlows flows = from.getOutgoingSequenceFlows();
			int cnt = flows.size();
			int i = 0;
			while ((i < cnt) && !found) {
				SequenceFlow flow = flows.elementAt(i);
				found = searchReachable(flow.getDestination(), to, visited);
				i++;
			}

			visited.pop();
		}
		return found;
	}

	/**
	 * Check reachability between two symbols
	 */
	boolean isReachable(Symbol from, Symbol to) {
		if (this.cache == null) {
			this.cache = new HashMap();
		}

		// Results are cached per (from, to) pair for the checker's lifetime, so later graph
		// changes are not seen.
		HashMap tos = (HashMap)this.cache.get(from);
		if (tos == null) {
			tos = new HashMap();
			this.cache.put(from, tos);
		}

		Boolean found = (Boolean)tos.get(to);
		if (found == null) {
			Stack visited = new Stack();
			found = new Boolean(searchReachable(from, to, visited));
			tos.put(to, found);
		}

		return found.booleanValue();
	}

	/**
	 * True when at least one source reaches the target and the sources share no AND join common to
	 * all their routes; an empty array gives false.
	 */
	boolean isUniquelyReachable(Symbol[] froms, Symbol to) {
		boolean found = false;
		int i = 0;
		while ((i < froms.length) && !found) {
			found = isReachable(froms[i], to);
			i++;
		}

		if (found) {
			found = !hasCommonAndJoinRoute(froms, to);
		}

		return found;
	}

	// ************************************************************************
	// *** Nested class helper
	// ************************************************************************
	private static class Routes
	{
		private Symbol from;
		private Symbol to;
		private ArrayList routes;
		private ArrayList commonRoutes;
		private ArrayList andJoins;

		private Routes(Symbol from, Symbol to) {
			this.from = from;
			this.to = to;
		}

		private void collectRoutes(Symbol currentSymbol, Symbol to, Stack currentRoute) {
			// Search down the sequence flows from this process flow symbol
			currentRoute.push(currentSymbol);
			if (currentSymbol == to) {
				// Each complete route is copied, because currentRoute keeps changing as the search
				// backtracks.
				this.routes.add(new ArrayList(currentRoute));
			} else {
				SequenceFlows flows = currentSymbol.getOutgoingSequenceFlows();
				int cnt = flows.size();
				for (int i = 0; i < cnt; i++) {
					SequenceFlow flow = flows.elementAt(i);
					Symbol dest = flow.getDestination();

					// Check for feed back with the route; if found, just skip it...
					if (!currentRoute.contains(dest)) {
						collectRoutes(dest, to, currentRoute);
					}
				}
			}
			currentRoute.pop();
		}

		private ArrayList getRoutes() {
			if (this.routes == null) {
				this.routes = new ArrayList();
				this.routes.ensureCapacity(10);
				Stack currentRoute = new Stack();
				// Route enumeration is exhaustive and can grow exponentially with branching.
				currentRoute.ensureCapacity(200);
				collectRoutes(this.from, this.to, currentRoute);
			}
			return this.routes;
		}

		private static ArrayList intersect(ArrayList arr1, ArrayList arr2) {
			ArrayList ret = new ArrayList();
			for (int i = 0; i < arr1.size(); i++) {
				Object obj = arr1.get(i);
				if (arr2.contains(obj)) {
					ret.add(obj);
				}
			}
			return ret;
		}

		/**
		 * Compile a list of those symbols common to all paths.
		 */
		private ArrayList getCommonRoutes() {
			if (this.commonRoutes == null) {
				ArrayList paths = getRoutes();

				// Start with first path, this is our initial common
				if (paths.size() > 0) {
					// With no route from the source, the common list is empty, so that source has
					// no AND joins and the overall intersection becomes empty.
					this.commonRoutes = (ArrayList)((ArrayList)paths.get(0)).clone();

					// Now progressively remove those that are not in
					// one or more of the other paths.
					for (int i = 1; i < paths.size(); i++) {
						ArrayList path = (ArrayList)paths.get(i);
						// Keep only the symbols shared with this path
						this.commonRoutes = intersect(this.commonRoutes, path);
					}
				} else {
					this.commonRoutes = new ArrayList();
				}
			}

			return this.commonRoutes;
		}

		/**
		 * Returns the AND-joins in the common routes array
		 */
		private ArrayList getAndJoins() {
			if (this.andJoins == null) {
				ArrayList common = getCommonRoutes();
				this.andJoins = new ArrayList();
				for (int i = 0; i < common.size(); i++) {
					Symbol s = (Symbol)common.get(i);
					if (s instanceof ANDJoinJunction) {
						this.andJoins.add(s);
					}
				}
			}
			return this.andJoins;
		}

		/**
		 * Check the intersection of common AND joins from a group of routes to "to" and returns true if
		 * there is at least one common AND join in the group of routes "from".
		 */
		private static boolean hasCommonAndJoin(Symbol[] froms, Symbol to) {
			boolean ret = false;
			if (froms.length > 0) {
				// Get intersection of common AND joins from routes between "from" and "to"
				// of the first symbol. The set is going to be shrinked as we check
				// other routes.
				ArrayList commonAndJoins = (ArrayList)new Routes(froms[0], to).getAndJoins().clone();

				// Check common andJoins from each route to the commonAndJoins
				for (int i = 1; i < froms.length; i++) {
					Routes route = new Routes(froms[i], to);
					ArrayList andJoins = route.getAndJoins();
					commonAndJoins = intersect(commonAndJoins, andJoins);
				}
				ret = commonAndJoins.size() > 0;
			}
			return ret;
		}
	}
}
