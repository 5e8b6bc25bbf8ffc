package app.obbeto.engine

/**
 * The state a picker call reports: Success, Failed or Idle.
 */
interface PicState {

}
