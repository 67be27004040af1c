// Stand-in for the state-machine library (not served by any registry); only what IHouse calls.
package com.evelopers.common.exception;

public class CommonException extends Exception {
}
