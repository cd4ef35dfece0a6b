/*
 * Response model for calls whose answer carries nothing beyond the inherited response code.
 */
package de.lantevo.Api.model.response;

import java.io.Serializable;

public class EmptyResponse extends BaseResponse implements Serializable {

}
