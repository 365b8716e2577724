/*
 * Serializable contract for objects exposing a string identifier through getId.
 */
package com.talvotro.service.model;

import java.io.Serializable;

public interface IVoJson extends Serializable {

  public String getId();

}
