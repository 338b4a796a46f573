package com.vellazo.data.repository

import com.vellazo.data.model.Configuration
import kotlinx.coroutines.flow.Flow

interface ConfigurationRepository {
    /** The newest configuration from the backend, null until one has arrived. */
    val latestConfiguration: Flow<Configuration?>
}
