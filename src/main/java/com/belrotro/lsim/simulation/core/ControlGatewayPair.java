package com.belrotro.lsim.simulation.core;

import com.belrotro.lsim.simulation.exceptions.NameAlreadyExistException;

import java.text.MessageFormat;

/**
 * Activity holding a source and a destination gateway. Tokens fan out from the source, and their
 * arrival at the destination is counted.
 */
class ControlGatewayPair extends ActivityBase {
  // The embedded gateways...
  private ControlGateway sourceGateway;
  private ControlGateway destinationGateway;

  /**
   * Builds the object and the embedded gateways as well
   */
  ControlGatewayPair(Symbol symbol) {
    super(symbol);

    // Prepare our elements, and name them appropriately
    try {
      // Both names use the same hash code and differ only by suffix. A name clash is logged and
      // rethrown unchecked.
      sourceGateway = new ControlGateway(symbol.getContainer(), buildGatewayName("Source"), symbol);
      destinationGateway = new ControlGateway(symbol.getContainer(), buildGatewayName("Destination"), symbol);
    }
    catch (NameAlreadyExistException NAEx) {
      // Log the exception
      symbol.getModel().getLogger().traceException(symbol, NAEx);
      throw new RuntimeException(NAEx);
    }
  }

  /**
   * Builds a copy of a given token
   */
  Token cloneToken(Token fromToken) {
    // This is the clone
    Token clone = null;
    try {
      clone = (Token) fromToken.clone();
      // The clone records the original as its parent. The destination counts use that link.
      clone.setParent(fromToken);
    }
    catch (CloneNotSupportedException CNSEx) {
      // Log the exception
      getSymbol().getModel().getLogger().traceException(fromToken.getLocation(), CNSEx);
      throw new RuntimeException(CNSEx);
    }
    return clone;
  }

  /**
   * A function that knows how to build the embedded elements names
   */
  String buildGatewayName(String suffix) {
    // The "#" pattern prints the number without grouping separators, e.g.
    // "Task1-ControlGateway-Source-12345".
    return MessageFormat.format("{0}-ControlGateway-{1}-{2,number,#}", new Object[] {getSymbol().getName(), suffix, new Long(hashCode())});
  }

  /**
   * Returns the source gateway
   */
  ControlGateway getSourceGateway() {
    return sourceGateway;
  }

  /**
   * Returns the destination gateway
   */
  ControlGateway getDestinationGateway() {
    return destinationGateway;
  }

  void removeChildrenAtDestination(Token parent) {
    // Iterates backwards so removing an element does not shift the ones still to be visited.
    for (int ndx = parent.getChildTokens().size() - 1; ndx >= 0; ndx--) {
      Token child = (Token) parent.getChildTokens().elementAt(ndx);
      if (child.getParent().equals(parent)) {
        // A child that has reached the destination gateway is found
        if (child.getLocation().equals(getDestinationGateway())) {
          parent.getChildTokens().remove(child);
        }
      }
    }
  }

  int countChildrenAtDestination(Token destinationGwToken) {
    int count = 0;

    // Counts the siblings of the given token, that is, the children of its parent, that sit at the
    // destination gateway.
    Token parent = destinationGwToken.getParent();
    for (int ndx = 0; ndx < parent.getChildTokens().size(); ndx++) {
      Token child = (Token) parent.getChildTokens().elementAt(ndx);
      if (child.getParent().equals(parent)) {
        // A child that has reached the destination gateway is found
        if (child.getLocation().equals(getDestinationGateway())) {
            count++;            
        }
      }
    }

    // Return the result
    return count;
  }

  /**
   * A simple class used to pair a control with a token
   */
  static class Pair {
    private Control control;
    private Token token;

    Pair(Control control, Token token) {
      this.control = control;
      this.token = token;
    }

    public Control getControl() {
      return control;
    }

    public Token getToken() {
      return token;
    }
  }
}
