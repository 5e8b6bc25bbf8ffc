/*
 * Marker that lets ChannelUtils strip this package's handlers from a pipeline before closing.
 */
package tech.fenmeria.comm.conn.tcp.pipeline;

public interface TcpPipelineHandler {
}
