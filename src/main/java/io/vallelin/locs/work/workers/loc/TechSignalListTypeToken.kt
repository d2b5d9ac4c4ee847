package io.vallelin.locs.work.workers.loc

import com.google.gson.reflect.TypeToken
import io.vallelin.locs.work.workers.tech.XTechSignalForPayload

/** Gson type token for a list of tech signals. */
class TechSignalListTypeToken :
    TypeToken<List<XTechSignalForPayload>>()
