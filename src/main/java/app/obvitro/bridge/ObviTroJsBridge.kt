package app.obvitro.bridge

/**
 * The page's "ObviTroJsBridge" object; the pages call none of its methods in this version.
 */
class ObviTroJsBridge
