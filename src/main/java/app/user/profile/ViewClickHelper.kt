package app.user.profile

/** The click bindings of app.view.click.ViewEvents under the name their callers import. */
typealias ViewClickHelper = app.view.click.ViewEvents
