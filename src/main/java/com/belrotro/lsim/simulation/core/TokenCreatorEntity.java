package com.belrotro.lsim.simulation.core;

import com.belrotro.lsim.simulation.exceptions.InvalidSequenceFlowException;

/**
 * This is a special entity... when activated it asks its token type
 * to create an active token
 */
class TokenCreatorEntity extends Entity {

  private TokenType tokenType;

  TokenCreatorEntity(Model model, TokenType tokenType) {
    // Simply behaves as an entity
    super(model);

    // Remember who we shall spawn
    this.tokenType = tokenType;
  }

  @Override
  protected void activate() throws InvalidSequenceFlowException {
    // Ask the token type to do it for us...
    tokenType.createActiveToken();
  }
}
