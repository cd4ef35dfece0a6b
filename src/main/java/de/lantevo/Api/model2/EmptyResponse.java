package de.lantevo.Api.model2;

import java.io.Serializable;

/**
 * Carries only the inherited responseCode.
 */
public class EmptyResponse extends BaseResponse implements Serializable {

}
