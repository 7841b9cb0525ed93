/*
 * Jackson base for models: unknown JSON properties are ignored and empty values are left out.
 */
package com.mitalin.android.sdk.models;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonInclude;

@JsonIgnoreProperties(ignoreUnknown = true)
@JsonInclude(JsonInclude.Include.NON_EMPTY)
public class MitalinModel {
}
