/*
 * Decorates the input and output streams of binary messages, one method per direction.
 */
package net.evsavan.wsonrpc;

import java.io.InputStream;
import java.io.OutputStream;

/**
 *
 * [ 二进制消息包装器 ]<br>
 *
 */
public interface BinaryWrapper {
    
    InputStream wrap(InputStream in) throws Exception;
    
    OutputStream wrap(OutputStream out) throws Exception;

}
