/*
 * Stand-in for the FastSdk channel service's result of a failed call, with only the members this project calls.
 */
package com.hoolai.open.fastaccess.channel;

public class ReturnValue<T> {
}
